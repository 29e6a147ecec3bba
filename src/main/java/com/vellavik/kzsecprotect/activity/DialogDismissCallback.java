package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

/**
 * Dialog action for MainActivity that only dismisses the dialog; onAction never reads the stored
 * activity.
 */
final class DialogDismissCallback implements CommonAlertCallback {
	final MainActivity activity;

	DialogDismissCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction(Dialog dialog) {
		dialog.dismiss();
	}
}
