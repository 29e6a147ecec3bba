/*
 * Receives the outcomes of MessageService's log fetches. A failed fetch is ignored and the next
 * poll in the chain tries again. A new message item marks new and unread logon messages in the
 * preference store and broadcasts android.intent.action.kzsecservice.
 */
package com.vellavik.kzsecprotect.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;

final class MessageServiceHandler extends Handler {
	final MessageService service;
	MessageServiceHandler(MessageService messageService) {
		super();
		service = messageService;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what){
		case R.id.id_handler_message_receive_failed:
			break;
		case R.id.id_handler_message_receive_msg_item:
			// The flags are stored before the broadcast, so receivers of
			// android.intent.action.kzsecservice see it set.
			service.messageManager.getPreferenceStore().setHasNewMessage(true);
			service.messageManager.getPreferenceStore().setLogonMsgUnread(true);
			Intent broadcast = new Intent();
			broadcast.setAction("android.intent.action.kzsecservice");
			service.sendBroadcast(broadcast);
			break;
		default:
		}
	}
}
