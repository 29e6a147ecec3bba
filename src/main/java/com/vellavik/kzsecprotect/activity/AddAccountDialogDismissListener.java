/*
 * Alert callback for the add-account screen that only closes the dialog it is given and leaves the
 * activity's fields and state as they are.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class AddAccountDialogDismissListener implements CommonAlertCallback {
	private final AddAccountActivity activity;
	
	AddAccountDialogDismissListener(AddAccountActivity addAccountActivity) {
		this.activity = addAccountActivity;
	}
	
	@Override
	public void onAction(Dialog dialog) {
		dialog.dismiss();
	}
}
