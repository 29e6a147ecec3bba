/*
 * Alert callback that finishes the capture activity when pressed, without dismissing the dialog
 * itself first.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class CaptureCancelListener implements CommonAlertCallback {
	private final CaptureActivity activity;
	
	CaptureCancelListener(CaptureActivity captureActivity) {
		this.activity = captureActivity;
	}
	
	@Override
	public void onAction(Dialog dialog) {
		activity.finish();
	}

}
