/*
 * Reacts to one-key logon results: success finishes the activity, a network failure shows a toast
 * and leaves it open, and every other code is ignored.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

final class OneKeyLogonHandler extends Handler
{
	private final OneKeyLogonActivity activity;

	OneKeyLogonHandler(OneKeyLogonActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch(message.what) {
			case R.id.id_handler_message_web_onekey_logon_succ:
				this.activity.finish();
				break;
			case R.id.id_handler_message_web_onekey_logon_network_failed:
				Toaster.showToast(this.activity.getApplicationContext(), "网络异常,");
		}

	}
}
