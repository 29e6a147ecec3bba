/*
 * One poll cycle for MessageService: it fetches logon logs with results sent to the service
 * handler, then reposts itself after 300000 ms (five minutes), a chain that runs until
 * removeCallbacks stops it.
 */
package com.vellavik.kzsecprotect.service;

import android.util.Log;

final class MessagePollTask implements Runnable {
	final MessageService service;
	MessagePollTask(MessageService messageService) {
		service = messageService;
	}

	@Override
	public final void run() {
		Log.d("MessageService" ,"GetMessage") ;
		service.messageManager.fetchLogonLogs(service.handler);
		service.handler.postDelayed(service.pollTask, 300000l);
	}
}
