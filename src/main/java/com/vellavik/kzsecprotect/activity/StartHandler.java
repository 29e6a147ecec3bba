/*
 * Routes StartActivity to its next screen by message code, with codes 1 to 5 each opening one
 * target. The start activity is finished after every message, including unknown codes.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

final class StartHandler extends Handler {
	private final StartActivity activity;

	StartHandler(StartActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				StartActivity.openGuide(activity);
				break;
			case 2:
				StartActivity.openMain(activity);
				break;
			case 3:
				StartActivity.openBindAccount(activity);
				break;
			case 4:
				StartActivity.openStartGesture(activity);
				break;
			case 5:
				StartActivity.openForgetGesturePwd(activity);
				break;
			default:
				break;
		}
		this.activity.finish();
	}
}
