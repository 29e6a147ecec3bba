/*
 * OK action of the unbound-account alert shown by AccountSafeHandler. It cancels notification 20,
 * then either sends the user to BindAccountActivity and finishes the app's activities when
 * MessageManager.currentAccountId is null, or refreshes AccountSafeFragment.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class UnbindDeviceDialogCallback implements CommonAlertCallback
{

	final AccountSafeFragment owner;

	UnbindDeviceDialogCallback(AccountSafeFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public final void onAction(Dialog dialog)
	{
		// 去掉通知栏中的消息
		NotificationManager notificationManager = (NotificationManager)owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(20);
		// 未绑定则进入绑定activity否则刷新界面
		if(MessageManager.currentAccountId==null)
		{
			Intent intent = new Intent();
			intent.setClass(owner.context, BindAccountActivity.class);
			owner.startActivity(intent);
			((KZSecApplication)owner.context.getApplicationContext()).finishActivities();
		}
		else
		{
			owner.refreshFragment();
		}
		// Dismissed last, after navigation or the refresh has been started.
		dialog.dismiss();
	}
}
