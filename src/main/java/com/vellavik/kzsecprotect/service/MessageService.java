/*
 * Fetches logon logs every five minutes through MessagePollTask, with MessageServiceHandler
 * receiving the results. onCreate posts the first poll. Each start registers a ServiceReceiver for
 * screen unlock once, then removes and reposts the poll, so only one chain is pending and a fetch
 * happens at once. START_STICKY asks the system to recreate the service after it is killed.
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

public class MessageService  extends Service {
	
	/**
	 * Shared with MessagePollTask, which reposts on it, and with MessageServiceHandler's fetch
	 * results.
	 */
	Handler handler = new MessageServiceHandler(this);   
	Runnable pollTask = new MessagePollTask(this);
	MessageManager messageManager;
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
		Log.e("MessageService" ,"create service") ;
		handler.post(pollTask);
	}

	@Override
	public void onDestroy() {
		Log.e("MessageService", "destroy service");
		// a later start creates the service again, and onCreate posts the poll anew
		handler.removeCallbacks(pollTask);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("MessageService", "start Service");
		IntentFilter filter=new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.setPriority(Integer.MAX_VALUE);
		if (mReceiver == null)
			registerReceiver(mReceiver = new ServiceReceiver(), filter);

		handler.removeCallbacks(pollTask);
		handler.post(pollTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return START_STICKY;
	}
}
