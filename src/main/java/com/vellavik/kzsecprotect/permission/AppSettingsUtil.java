/*
 * Builds a runtime permission request by chaining with, permission and onResult. onResult checks
 * every listed permission and either reports them all granted at once or asks the system with
 * request code 1. The asking builder waits in the static pending field until the activity passes
 * the system's answer to onRequestPermissionsResult, which splits the names into granted and
 * denied lists for the callback. Only one request can wait at a time, and
 * onRequestPermissionsResult expects one to be pending.
 */
package com.vellavik.kzsecprotect.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请（API 23）。已全部授予时直接回调；否则由Activity.requestPermissions申请，
 * 申请的Activity在onRequestPermissionsResult里把结果交给onRequestPermissionsResult。
 */
public final class AppSettingsUtil {
	/**
	 * The builder waiting for the system's answer; cleared when that answer is handled, and
	 * replaced by any newer request.
	 */
	private static AppSettingsUtil pending;
	private final Activity activity;
	private final List permissions = new ArrayList();
	private PermissionCallback callback;

	private AppSettingsUtil(Activity activity) {
		this.activity = activity;
	}

	public static AppSettingsUtil with(Activity activity) {
		return new AppSettingsUtil(activity);
	}

	/**
	 * Returns the builder unchanged, so it only fits into the call chain.
	 */
	public AppSettingsUtil runtime() {
		return this;
	}

	public AppSettingsUtil permission(String[]... groups) {
		for (String[] group : groups) {
			permissions.addAll(Arrays.asList(group));
		}
		return this;
	}

	public void onResult(PermissionCallback callback) {
		this.callback = callback;
		for (Object p : permissions) {
			if (activity.checkSelfPermission((String) p) != PackageManager.PERMISSION_GRANTED) {
				pending = this;
				// Asks for the whole list, including names already granted, so the answer covers
				// every name.
				activity.requestPermissions((String[]) permissions.toArray(new String[0]), 1);
				return;
			}
		}
		// Also reached with an empty list, which is reported as an empty list that is all granted.
		callback.onPermissionGranted(permissions, true);
	}

	public static void onRequestPermissionsResult(String[] names, int[] results) {
		AppSettingsUtil request = pending;
		pending = null;
		List granted = new ArrayList();
		List denied = new ArrayList();
		// Set if any denied name counts as permanent; one such name marks the whole denied list.
		boolean permanently = false;
		// names and results are parallel arrays. An empty answer, as the system sends when a
		// request is interrupted, calls neither callback.
		for (int i = 0; i < names.length; i++) {
			if (results[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(names[i]);
			} else {
				denied.add(names[i]);
				// 拒绝后不再需要说明理由，即"不再询问"
				permanently |= !request.activity.shouldShowRequestPermissionRationale(names[i]);
			}
		}
		// On a mixed answer both callbacks run, granted first. For example, A granted and B denied
		// gives onPermissionGranted([A], false) and then onPermissionDenied([B], permanently).
		if (!granted.isEmpty()) {
			request.callback.onPermissionGranted(granted, denied.isEmpty());
		}
		if (!denied.isEmpty()) {
			request.callback.onPermissionDenied(denied, permanently);
		}
	}

	// 打开本应用的系统设置页
	public static void openAppSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
