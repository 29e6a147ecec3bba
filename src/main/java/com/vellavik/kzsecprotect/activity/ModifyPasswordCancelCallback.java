/*
 * Dialog action in ModifyPasswordActivity that clears notification 20. When no account is current,
 * it also opens BindAccountActivity and finishes the app's activities. With an account present, it
 * only dismisses the dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class ModifyPasswordCancelCallback implements CommonAlertCallback
{
	final ModifyPasswordActivity activity;

	@Override
	public final void onAction(Dialog dialog)
    {
		((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20);
		// currentAccountId is static state shared with the other screens, and null means no
		// account is current.
		if (MessageManager.currentAccountId == null)
        {
			Intent intent = new Intent();
			intent.setClass(activity, BindAccountActivity.class);
			activity.startActivity(intent);
			((KZSecApplication)activity.getApplication()).finishActivities();
        }
		dialog.dismiss();
    }

	ModifyPasswordCancelCallback(ModifyPasswordActivity activity)
    {
		this.activity = activity;
    }
}
