/*
 * Handles confirmation in the add-account code dialog by closing the dialog, then passing the
 * account and password typed on the add-account screen to that activity's bind step.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.ValidCodeCallback;

final class AddAccountConfirmListener implements ValidCodeCallback {
	private final AddAccountActivity activity;
	
	AddAccountConfirmListener(AddAccountActivity addAccountActivity) {
		this.activity = addAccountActivity;
	}
	
	@Override
	public void onAction(Dialog dialog) {
		dialog.dismiss();
		
		// Both fields are read after the dialog closes, so the bind uses the text as it stands at
		// the moment of confirmation.
		String account = activity.accountEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		activity.bindAccount(account, password);
	}
}
