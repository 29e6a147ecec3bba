/*
 * Alert action that finishes CaptureActivity without calling dismiss on the dialog it is handed.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class CaptureCloseListener implements CommonAlertCallback {
    final CaptureActivity activity;

    CaptureCloseListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        activity.finish();
    }
}
