/*
 * Exit action for ModifyPasswordActivity's dialog that cancels notification 20. If no account is
 * current, it also starts BindAccountActivity and finishes every activity the application tracks.
 * The dialog is dismissed either way.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class ModifyPasswordExitCallback implements CommonAlertCallback
{
	final ModifyPasswordActivity activity;

	@Override
	public final void onAction(Dialog dialog)
    {
		((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20);
		// A null static account id sends the user to the bind screen; otherwise the password
		// screen stays open.
		if (MessageManager.currentAccountId == null)
        {
			Intent intent = new Intent();
			intent.setClass(activity, BindAccountActivity.class);
			activity.startActivity(intent);
			((KZSecApplication)activity.getApplication()).finishActivities();
        }
		dialog.dismiss();
    }

	ModifyPasswordExitCallback(ModifyPasswordActivity activity)
    {
		this.activity = activity;
    }
}
