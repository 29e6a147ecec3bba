package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

/**
 * Closing on cancel dismisses the dialog and ends the capture screen.
 */
final class CaptureCancelListener implements CommonAlertCallback {
	private final CaptureActivity activity;
	
	CaptureCancelListener(CaptureActivity captureActivity) {
		this.activity = captureActivity;
	}
	
	@Override
	public void onAction(Dialog dialog) {
		dialog.dismiss();
		activity.finish();
	}

}
