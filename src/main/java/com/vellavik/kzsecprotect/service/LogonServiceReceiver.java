/*
 * Handles the two broadcasts WebLogonService registers it for. The web logon notice opens
 * OneKeyLogonActivity. Any other intent, such as the user unlocking the screen, starts
 * WebLogonService so its polling resumes.
 */
package com.vellavik.kzsecprotect.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellavik.kzsecprotect.activity.OneKeyLogonActivity;

public class LogonServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// WebLogonService's broadcast: a web logon waits for this phone's OK
		if ("android.intent.action.weblogon_kzsecservice".equals(intent.getAction())) {
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
			// non-activity context.
			context.startActivity(new Intent(context, OneKeyLogonActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		Intent service = new Intent(context, WebLogonService.class);
		context.startService(service);
	}
}
