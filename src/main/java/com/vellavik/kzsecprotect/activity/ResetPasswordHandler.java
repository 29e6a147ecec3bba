package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

final class ResetPasswordHandler extends Handler {
	final ResetPasswordActivity activity;

	ResetPasswordHandler(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every message sent to this handler is consumed with no effect.
	 */
	public final void handleMessage(Message message) {}
}
