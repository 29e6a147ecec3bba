/*
 * Code-dialog callback for the add-account screen that closes the given dialog and does nothing
 * else, so no bind is started.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.ValidCodeCallback;

final class AddAccountDismissListener implements ValidCodeCallback {
	private final AddAccountActivity activity;
	
	AddAccountDismissListener(AddAccountActivity addAccountActivity) {
		this.activity = addAccountActivity;
	}
	
	@Override
	public void onAction(Dialog dialog) {
		dialog.dismiss();
	}
}
