/*
 * Receives the result of a dynamic-info refresh for the bind-account screen and only logs the
 * response text; the error code and task id change nothing.
 */
package com.vellavik.kzsecprotect.activity;

import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

final class BindAccountRefreshCallback implements HttpResultCallback {
	private final BindAccountActivity activity;
	
	BindAccountRefreshCallback(BindAccountActivity bindAccountActivity) {
		this.activity = bindAccountActivity;
	}
	
	@Override
	public void onResult(int errorCode, String taskId, String result) {
		Log.d("BindAccountActivity", "RequestRefreshDynamicInfo, res:" + result);
	}
}
