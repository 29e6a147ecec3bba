/*
 * Dialog action for the gesture screen: in this order, it dismisses the dialog, turns off the
 * failed-gesture tip flag, resets the gesture through the activity and finishes the activity.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class StartGestureDialogListener implements CommonAlertCallback {
    final StartGestureActivity activity;

    StartGestureDialogListener(StartGestureActivity activity) {
        this.activity = activity;
    }

    public final void onAction(Dialog dialog) {
        dialog.dismiss();
        this.activity.messageManager.getPreferenceStore().setGestureFailedTip(false);
        this.activity.resetGesture();
        this.activity.finish();
    }
}
