/*
 * Confirm action of a MainActivity alert that leads into the download dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

/**
 * Dismisses the dialog first, then calls MainActivity.showDownloadDialog with the activity.
 */
final class MainConfirmListener implements CommonAlertCallback {
    final MainActivity activity;

    MainConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        // Dismissing first keeps the confirm alert from staying on screen beneath the download
        // dialog.
        dialog.dismiss();
        MainActivity.showDownloadDialog(activity);
    }
}
