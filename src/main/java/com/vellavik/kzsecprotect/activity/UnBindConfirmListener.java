/*
 * Runs when the unbind confirmation dialog is acted on. It cancels notification 20, then opens
 * BindAccountActivity and calls the application's finishActivities when MessageManager has no
 * current account, or otherwise asks the activity to refreshAfterUnbind. It dismisses the dialog
 * in both cases.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class UnBindConfirmListener implements CommonAlertCallback {
    final UnBindAccountActivity activity;

    UnBindConfirmListener(UnBindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        NotificationManager nm =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is cancelled before either branch, so it goes even when accounts
        // remain.
        nm.cancel(20);

        if (MessageManager.currentAccountId == null) {
            Intent intent = new Intent();
            intent.setClass(activity, BindAccountActivity.class);
            activity.startActivity(intent);
            ((KZSecApplication) activity.getApplicationContext()).finishActivities();
        } else {
            activity.refreshAfterUnbind();
        }
        dialog.dismiss();
    }
}
