/*
 * Asks MessageManager whether a web logon is waiting and feeds the replies to WebLogonHandler.
 * WebLogonPollTask and WebLogonHandler share this service's handler and pollTask fields to run and
 * stop the poll chain. Each start registers one LogonServiceReceiver, both for screen unlock and
 * for the service's own weblogon broadcast, then restarts the chain. START_STICKY asks the system
 * to recreate the service if it is killed.
 */
package com.vellavik.kzsecprotect.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.data.MessageManager;

/**
 * Polls checkWebLogon every five seconds until WebLogonHandler removes the pending run or
 * the service is destroyed.
 */
public class WebLogonService extends Service {
	Handler handler = new WebLogonHandler(this);   
	Runnable pollTask = new WebLogonPollTask(this);
	private MessageManager messageManager;
	private BroadcastReceiver mReceiver;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		KZSecApplication appication = (KZSecApplication)getApplication();
		messageManager = appication.getMessageManager();
		handler.post(pollTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// a later start creates the service again, and onCreate posts the poll anew
		handler.removeCallbacks(pollTask);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("MessageService", "start Service");
		IntentFilter filter=new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.intent.action.weblogon_kzsecservice");
		if (mReceiver == null)
			registerReceiver(mReceiver = new LogonServiceReceiver(), filter);

		// Removing before posting keeps a single chain pending even when onCreate already posted
		// one, and restarts polling after WebLogonHandler stopped it.
		handler.removeCallbacks(pollTask);
		handler.post(pollTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return START_STICKY;
	}
	
	protected final void poll() {
		// Called by WebLogonPollTask on each run, and the results come back as messages on
		// handler.
		messageManager.checkWebLogon(handler);
	}
}
