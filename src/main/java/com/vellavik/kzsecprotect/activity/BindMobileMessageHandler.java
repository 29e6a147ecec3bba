/*
 * Drives the bind-phone screen from request results and countdown ticks. Before each message
 * except a tick, it closes and clears any loading dialog. A sent code restarts the countdown and
 * toasts. A validated code or loaded dynamic info goes to the main tab. Failures toast the text in
 * msg.obj, or a fixed text for dynamic info.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

final class BindMobileMessageHandler extends Handler {
	private final BindMobileActivity activity;
	
	BindMobileMessageHandler(BindMobileActivity bindMobileActivity) {
		this.activity = bindMobileActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The dialog is dismissed on every message but a timer tick, which leaves a pending request
		// alone. clearLoadingDialog runs only while a reference exists.
		if (activity.loadingDialog != null && msg.what != R.id.id_handler_message_get_code_timer) {
			activity.loadingDialog.dismiss();
			BindMobileActivity.clearLoadingDialog(activity);
		}
		
		switch(msg.what) {
		// The countdown restarts only after the server confirms that the code was sent, and a
		// failure leaves it as it was.
		case R.id.id_handler_message_get_mobile_code_succ:
			activity.refreshCountdown();
			Toaster.showToast(activity.getApplicationContext(), (String) msg.obj);
			break;
			
		case R.id.id_handler_message_get_mobile_code_failed:
			Toaster.showToast(activity.getApplicationContext(), (String) msg.obj);
			break;
			
		case R.id.id_handler_message_valid_mobile_code_succ:
			BindMobileActivity.goToMainTab(activity);
			break;
			
		case R.id.id_handler_message_valid_mobile_code_failed:
			Toaster.showToast(activity.getApplicationContext(), (String) msg.obj);
			break;
			
		// A tick only refreshes the countdown. It skips the dialog step above, so a request shown
		// as loading stays visible.
		case R.id.id_handler_message_get_code_timer:
			activity.refreshCountdown();
			break;
			
		case R.id.id_handler_get_dynamic_info_succ:
			BindMobileActivity.goToMainTab(activity);
			break;
			
		// This failure toasts a fixed text, because nothing is read from msg.obj here.
		case R.id.id_handler_get_dynamic_info_failed:
			Toaster.showToast(activity.getApplicationContext(), "获取动态信息出错");
			break;
		}
	}
}
