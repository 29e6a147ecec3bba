/*
 * Crash hook for the Tencent stat library that only logs, under tag Test: a Java crash with its
 * thread and throwable, and a native crash with its tombstone text.
 */
package com.vellavik.kzsecprotect.activity;

import android.util.Log;

import com.tencent.stat.StatCrashCallback;

final class StartCrashCallback implements StatCrashCallback {
	final StartActivity activity;

	StartCrashCallback(StartActivity activity) {
		this.activity = activity;
	}

	public final void onJavaCrash(Thread thread, Throwable throwable) {
		Log.d("Test", "Java crash happened, thread: " + thread + ",Throwable:" + throwable.toString());
	}

	public final void onJniNativeCrash(String tombstone) {
		Log.d("Test", "Native crash happened, tombstone message:" + tombstone);
	}
}
