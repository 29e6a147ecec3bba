/*
 * Alert action that only finishes CaptureActivity; like CaptureCloseListener, it never calls
 * dismiss on the dialog it receives.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class CaptureFinishListener implements CommonAlertCallback {
    final CaptureActivity activity;

    CaptureFinishListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        activity.finish();
    }
}
