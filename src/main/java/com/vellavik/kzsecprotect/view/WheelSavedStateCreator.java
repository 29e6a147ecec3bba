package com.vellavik.kzsecprotect.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates the saved state of the progress wheel from a parcel
 */
final class WheelSavedStateCreator implements Parcelable.Creator {
    /**
     * This rebuilds the wheel's saved state on restore. newArray is needed for typed arrays under
     * the Parcelable contract.
     */
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ProgressWheel.WheelSavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProgressWheel.WheelSavedState[size];
    }
}
