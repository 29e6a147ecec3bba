/*
 * Receives AppSettingsUtil results; one request may call both methods, with the granted one first.
 */
package com.vellavik.kzsecprotect.permission;

import java.util.List;

/**
 * 权限申请结果：授予的权限（是否全部授予）；被拒绝的权限（是否有被永久拒绝的）。
 */
public interface PermissionCallback {
	void onPermissionGranted(List permissions, boolean allGranted);

	void onPermissionDenied(List permissions, boolean permanently);
}
