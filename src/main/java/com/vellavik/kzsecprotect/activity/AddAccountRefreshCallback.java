/*
 * Receives the result of a dynamic-info refresh and only writes the response text to the debug
 * log; the error code and task id change nothing.
 */
package com.vellavik.kzsecprotect.activity;

import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

final class AddAccountRefreshCallback implements HttpResultCallback {
	private final AddAccountActivity activity;
	
	AddAccountRefreshCallback(AddAccountActivity addAccountActivity) {
		this.activity = addAccountActivity;
	}
	
	@Override
	public void onResult(int errorCode, String taskId, String result) {
		Log.d("BindAccountActivity", "RequestRefreshDynamicInfo, res:" + result);
	}
}
