/*
 * Runs when the capture screen's bind alert is confirmed: it clears notification 20, then picks
 * the next screen by whether an account is current.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class CaptureBindListener implements CommonAlertCallback {
    final CaptureActivity activity;

    CaptureBindListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20);
        // With no current account id the user is sent to BindAccountActivity and the application's
        // tracked activities are finished; otherwise only the capture screen closes.
        if (MessageManager.currentAccountId == null) {
            Intent intent = new Intent();
            intent.setClass(activity, BindAccountActivity.class);
            activity.startActivity(intent);
            ((KZSecApplication)activity.getApplication()).finishActivities();
        } else {
            activity.finish();
        }
        // The dialog is dismissed on both paths, after the navigation calls.
        dialog.dismiss();
    }
}
