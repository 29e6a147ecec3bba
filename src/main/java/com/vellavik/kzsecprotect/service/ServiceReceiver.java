/*
 * Starts MessageService on every broadcast it receives, whatever the intent's action.
 */
package com.vellavik.kzsecprotect.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, MessageService.class);
		context.startService(service);
	}
}
