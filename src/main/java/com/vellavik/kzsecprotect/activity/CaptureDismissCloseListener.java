/*
 * Alert action that dismisses the dialog before finishing CaptureActivity, so the dialog is closed
 * while its activity is still running.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class CaptureDismissCloseListener implements CommonAlertCallback {
    final CaptureActivity activity;

    CaptureDismissCloseListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
