/*
 * Finishes an activity after 300 seconds (five minutes) without a call to onActivity. The
 * constructor arms the first countdown. Each onActivity cancels the pending FinishListener and
 * schedules a new one on a single daemon thread, and shutdown cancels it and stops the executor.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {
	
	private final ScheduledExecutorService executor;
	private final Activity activity;
	private ScheduledFuture inactivityFuture;
	
	public InactivityTimer(Activity activity) {
		executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
		inactivityFuture = null;
		this.activity = activity;
		onActivity();
	}
	
	public final void onActivity() {
		cancelPendingTask();
		inactivityFuture = executor.schedule(new FinishListener(activity), 300L, TimeUnit.SECONDS);
	}
	
	private void cancelPendingTask() {
		if (inactivityFuture != null) {
			// cancel(true) also interrupts the task if it is already running.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}
	
	public final void shutdown() {
		cancelPendingTask();
		executor.shutdown();
	}
}
