/*
 * Cancel action for a MainActivity alert that only dismisses the dialog; its confirm counterpart,
 * MainConfirmListener, goes on to the download dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class MainCancelListener implements CommonAlertCallback {
    final MainActivity activity;

    MainCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        dialog.dismiss();
    }
}
