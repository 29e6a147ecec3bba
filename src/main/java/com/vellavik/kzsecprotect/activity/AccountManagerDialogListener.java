/*
 * Runs when the account-manager alert is confirmed. It cancels notification 20, then either sends
 * the user to BindAccountActivity when MessageManager holds no current account or reloads the
 * account list in place, and finally dismisses the dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class AccountManagerDialogListener implements CommonAlertCallback {
    final AccountManagerActivity activity;

    AccountManagerDialogListener(AccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog commonAlertDialog) {
        NotificationManager nm =
                (NotificationManager) activity.activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(20);

        if (MessageManager.currentAccountId == null) {
            // With no current account left, the bind screen is started before the application's
            // finishActivities is called.
            Intent intent = new Intent();
            intent.setClass(activity, BindAccountActivity.class);
            activity.startActivity(intent);
            ((KZSecApplication) activity.activityContext.getApplicationContext()).finishActivities();
        } else {
            activity.accountAdapter.refreshAccounts();
            // notifyDataSetChanged follows refreshAccounts so the list redraws with the reloaded
            // data.
            activity.accountAdapter.notifyDataSetChanged();
            activity.refreshAccounts();
        }
        commonAlertDialog.dismiss();
    }
}
