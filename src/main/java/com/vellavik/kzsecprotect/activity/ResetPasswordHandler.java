/*
 * Toasts the String each reset-password message carries in obj and finishes the activity only for
 * the success code. ResetPasswordCodeCallback puts a String in obj on each of its paths.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

final class ResetPasswordHandler extends Handler {
	final ResetPasswordActivity activity;

	ResetPasswordHandler(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the result; a successful reset closes the screen.
	 */
	public final void handleMessage(Message message) {
		Toaster.showToast(activity.getApplicationContext(), (String) message.obj);
		if (message.what == R.id.id_handler_message_get_mobile_code_succ) {
			activity.finish();
		}
	}
}
