/*
 * Turns unbind results into UI after dismissing the progress dialog for every message. Code 1
 * returns to the main screen, and 2 shows a device logon tip with the text in obj and a number in
 * arg1. Codes 4 and 5 pass the obj text to the success and failure handlers, and other codes only
 * close the dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

final class UnBindAccountHandler extends Handler {
	final UnBindAccountActivity activity;

	UnBindAccountHandler(UnBindAccountActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		UnBindAccountActivity.dismissProgressDialog(this.activity);
		switch(message.what) {
		case 1:
			UnBindAccountActivity.returnToMain(this.activity);
			break;
		case 2:
			String text = (String)message.obj;
			int value = message.arg1;
			UnBindAccountActivity.showDeviceLogonTip(this.activity, text, value);
			break;
		case 4:
			UnBindAccountActivity.onUnbound(this.activity, (String)message.obj);
			break;
		case 5:
			UnBindAccountActivity.showUnbindFailed(this.activity, (String)message.obj);
		}

	}
}
