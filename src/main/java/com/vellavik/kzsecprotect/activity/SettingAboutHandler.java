/*
 * Turns version-check messages into toasts on the about screen. An updater notice reports a new
 * version when arg1 is nonzero and the latest version when it is zero. A network failure shows the
 * network-failed tip, and any other what value is ignored.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

/**
 * Shows the result of the version check started from the about screen.
 */
final class SettingAboutHandler extends Handler {
	final SettingAboutActivity activity;

	SettingAboutHandler(SettingAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case R.id.id_handler_message_updater_notice:
			Toaster.showToast(activity, message.arg1 != 0 ? "发现新版本" : "已经是最新版本");
			break;
		case R.id.id_handler_message_updater_net_failed:
			Toaster.showToast(activity, activity.getResources().getString(R.string.network_failed_tip_text_string));
			break;
		default:
			break;
		}
	}
}
