/*
 * Alert action for MainActivity that removes notification 20. With no current account it opens
 * BindAccountActivity and finishes the application's activities; otherwise it reloads the current
 * tab and fetches account info again. The dialog is dismissed on both paths.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.SimpleAlertCallback;

final class NotificationBindDialogCallback implements SimpleAlertCallback
{
    final MainActivity activity;

    @Override
    public final void onAction(Dialog dialog)
    {
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20);
        // currentAccountId is a static shared by the screens; null selects the bind path.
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

    NotificationBindDialogCallback(MainActivity activity)
    {
        this.activity = activity;
    }
}
