package com.vellavik.kzsecprotect.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.vellavik.kzsecprotect.permission.AppSettingsUtil;

final class StartPermissionPositiveListener implements android.content.DialogInterface.OnClickListener {
	final StartActivity startActivity;
	private final Activity activity;

	StartPermissionPositiveListener(StartActivity startActivity, Activity activity) {
		this.startActivity = startActivity;
		this.activity = activity;
	}

	/**
	 * Opens this app's system settings page so the denied permissions can be granted. Then it sets
	 * openingSettings on StartActivity.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		AppSettingsUtil.openAppSettings(this.activity);
		this.startActivity.openingSettings = true;
	}
}
