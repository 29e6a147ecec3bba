/*
 * Handles WebLogonService's poll results. When a pending web logon is reported, it stops the
 * five-second poll chain and broadcasts the weblogon action, which LogonServiceReceiver turns into
 * the OneKeyLogonActivity screen. Other messages are ignored.
 */
package com.vellavik.kzsecprotect.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;

final class WebLogonHandler extends Handler {

	final WebLogonService service;

	WebLogonHandler(WebLogonService webLogonService) {
		super();
		service = webLogonService;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what){
		case R.id.id_handler_message_web_receive_msg_item:
			service.handler.removeCallbacks(service.pollTask);
			Intent broadcast = new Intent();
			broadcast.setAction("android.intent.action.weblogon_kzsecservice");
			service.sendBroadcast(broadcast);
			break;
		default:
		}
	}
}
