/*
 * Runs a loop that, about once a second, sends an empty message with a fixed id to the given
 * handler until stopRunning is called.
 */
package com.vellavik.kzsecprotect.control;

import android.os.Handler;
import android.util.Log;

import com.vellavik.kzsecprotect.R;

public final class CountDownThread extends Thread {

	/**
	 * Volatile, so a stopRunning call from another thread is seen by the loop; the flag is checked
	 * only after each send, so one more message can still arrive after stopping.
	 */
	private volatile boolean running = true;
	private Handler handler;
	
	public CountDownThread(Handler handler) {
		this.handler = handler;
	}
	
	public final void stopRunning() {
		this.running = false;
	}
	
	@Override
	public final void run() {
		while (running) {
			try {
				CountDownThread.sleep(1000);
				handler.sendEmptyMessage(R.id.id_handler_message_get_code_timer);
				Log.d("CountDownThread", "Send get Code Timer");
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
		
	}
}
