/*
 * Polls for new logon messages every five minutes and turns each result into an unread flag and an
 * in-app broadcast. When no activity is in front, it also shows a notification. The poll runnable
 * asks the shared constant object to fetch the logs, and the results come back as messages to the
 * handler, which dispatches on their what id. Each start registers the user-present receiver if it
 * is not registered yet and restarts the poll at once.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.data.MessageItem;
import com.vellavik.kzsecprotect.service.ServiceReceiver;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class MessageService extends Service {
	/**
	 * 1000 ms × 60 × 5 = 300000 ms between polls.
	 */
	private final static long EXECUTE_GET_MESSAGE_INTERVAL = 1000*60*5;
	private KZSecProtectConstant mConstant;
	private ServiceReceiver mReceiver;
	
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mConstant = ((KZSecApplication) getApplication()).getConstant();

		Log.e("MessageService", "create service");
		// mHandler is set by a field initializer, so it already exists when onCreate first posts
		// the poll.
		mHandler.post(mGetMessage);
	}

	@Override
	public void onDestroy() {
		Log.e("MessageService", "destroy service");
		// a later start creates the service again, and onCreate posts the poll anew
		mHandler.removeCallbacks(mGetMessage);
	}
	
	public void onStart(Intent intent, int startId) {
		Log.e("MessageService", "start Service");
		IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
 		// Integer.MAX_VALUE is the highest receiver priority. The receiver is
 		// registered once, however often the service is started.
 		localIntentFilter.setPriority(Integer.MAX_VALUE);
 		if (mReceiver == null) {
 			mReceiver = new ServiceReceiver();
 			this.registerReceiver(mReceiver, localIntentFilter);
 		}
 	    
		// Removing first stops repeated starts from stacking several poll chains, and each start
		// triggers an immediate fetch.
		mHandler.removeCallbacks(mGetMessage);
		mHandler.post(mGetMessage);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and onStartCommand again.
		return Service.START_STICKY;
	}
	
	/**
	 * Depending on the what id the sender set, obj holds either a MessageItem or a reason string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.id_handler_message_receive_msg_item:

				onReceiveNewMessage((MessageItem) msg.obj);
				break;
			case R.id.id_handler_message_receive_failed:
				onReceiveMessageFailed((String) msg.obj);
				break;
			}
		}
	};
	
	private void onReceiveNewMessage(MessageItem item) {	
		mConstant.getPreferences().setUnReadLogonMessage(true);
		refreshUI(null);
		// A null current activity counts as the app being in the background. Only then is the
		// notification shown, and vibration and sound are tried only if message notification is
		// enabled.
		if (KZSecApplication.getCurrentActivity() == null) {
			SystemUtils.showNotification(this, getResources().getString(R.string.message_notify_caption_string), 
				item.getTitle());
		if (mConstant.getPreferences().getRecvMsgNotify()) {
			if (mConstant.getPreferences().getShakeNotify()) {
				SystemUtils.vibrate(this, 1000);
			}
			if (mConstant.getPreferences().getSoundNotify()) {
				SystemUtils.playMessageSound(this);
			}
			}
		}
		else {
			Log.e("MessageService", "IsTopActivity");
		}
	}
	
	private void onReceiveMessageFailed(String reason) {

	}
	
	/**
	 * Sends a broadcast with only the custom action set. params is not read.
	 */
	private void refreshUI(String params) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.kzsecservice");
		sendBroadcast(intent);
	}
	
	// Polls for new messages and reschedules itself
	private Runnable mGetMessage = new Runnable(){
		@Override
		public void run() {
			getNewMessage();
			mHandler.postDelayed(mGetMessage, EXECUTE_GET_MESSAGE_INTERVAL);
		}
		
	};
	
	private void getNewMessage() {
		Log.d("MessageService", "GetMessage");
		mConstant.getLogonLog(mHandler);
	}
}
