/*
 * Alert callback for the bind-account screen that only closes the dialog it is given and changes
 * nothing else on the activity.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class BindAccountDialogDismissListener implements CommonAlertCallback {
	private final BindAccountActivity activity;
	
	BindAccountDialogDismissListener(BindAccountActivity bindAccountActivity) {
		this.activity = bindAccountActivity;
	}
	
	@Override
	public void onAction(Dialog dialog) {
		dialog.dismiss();
	}
}
