/*
 * Leaves the capture screen after the user confirms the exit alert. It first cancels notification
 * 20. With no current account id, it opens the bind-account screen and asks the application to
 * finish its activities. Otherwise it finishes only the capture activity. The dialog is dismissed
 * last.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class CaptureExitDialogListener implements CommonAlertCallback {
	private final CaptureActivity activity;
	
	CaptureExitDialogListener(CaptureActivity captureActivity) {
		this.activity = captureActivity;
	}
	
	@Override
	public void onAction(Dialog dialog) {
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(20);
		
		// A null id means no account is current, so the user is sent to bind one instead of going
		// back a screen.
		if (MessageManager.currentAccountId == null) {
			Intent intent = new Intent();
			intent.setClass(activity, BindAccountActivity.class);
			activity.startActivity(intent);
			((KZSecApplication) activity.getApplication()).finishActivities();
		} else {
			activity.finish();
		}

		dialog.dismiss();
	}
}
