/*
 * Holds groups of permission names, each array fitting the varargs of AppSettingsUtil.permission.
 */
package com.vellavik.kzsecprotect.permission;

import android.Manifest;

public final class PermissionConstants {
	// 存储权限
	public static final String[] BASE_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
}
