/*
 * Dialog action for MainActivity that first clears notification 20. With no current account it
 * opens BindAccountActivity and finishes the app's activities; otherwise it reloads the current
 * tab and requests account info again. The dialog is dismissed in both cases.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class BindDialogCallback implements CommonAlertCallback
{
    final MainActivity activity;

    @Override
    public final void onAction(Dialog dialog)
    {
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20);
        // currentAccountId is static state shared by the screens, and null means no account is
        // current.
        if (MessageManager.currentAccountId == null)
        {
            Intent intent = new Intent();
            intent.setClass(activity, BindAccountActivity.class);
            activity.startActivity(intent);
            ((KZSecApplication)activity.getApplication()).finishActivities();
        } else
        {
            activity.refreshCurrentChild();
            activity.fetchAccountInfo();
        }
        dialog.dismiss();
    }

    BindDialogCallback(MainActivity activity)
    {
        this.activity = activity;
    }
}
