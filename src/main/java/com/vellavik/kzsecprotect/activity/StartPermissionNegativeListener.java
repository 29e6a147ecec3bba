/*
 * Negative path after a permission denial: shows a toast naming the missing permission groups and
 * pointing to the settings, through StartActivity's timed display. It then calls init so the app
 * starts anyway.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

final class StartPermissionNegativeListener implements android.content.DialogInterface.OnClickListener {
	final StartActivity startActivity;
	final Activity activity;
	private final String message;

	StartPermissionNegativeListener(StartActivity startActivity, Activity activity, String message) {
		this.startActivity = startActivity;
		this.activity = activity;
		this.message = message;
	}

	/**
	 * dialog may be null when StartPermissionCallback calls this directly, so it must not be used
	 * here.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		Toast toast = Toast.makeText(this.activity, "未授权" + this.message + "权限如需使用请点击设置->应用->权限管理->当前应用->开启所需权限", Toast.LENGTH_SHORT);
		StartActivity.showToastTimed(toast);
		this.startActivity.init(this.activity);
	}
}
