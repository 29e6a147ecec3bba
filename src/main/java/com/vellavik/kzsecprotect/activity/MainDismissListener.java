/*
 * SimpleAlertCallback for MainActivity that closes the dialog and does nothing else; the activity
 * field is kept but never read here.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.SimpleAlertCallback;

final class MainDismissListener implements SimpleAlertCallback {
    final MainActivity activity;

    MainDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        dialog.dismiss();
    }
}
