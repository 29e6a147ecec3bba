// A plain stand-in for the analytics SDK (Tencent MTA), doing nothing.
package com.tencent.stat;

import android.content.Context;

public class StatCrashReporter {
	private static final StatCrashReporter reporter = new StatCrashReporter();

	public static StatCrashReporter getStatCrashReporter(Context context) {
		return reporter;
	}

	public void setJavaCrashHandlerStatus(boolean enable) {
	}

	public void setJniNativeCrashStatus(boolean enable) {
	}

	public void addCrashCallback(StatCrashCallback callback) {
	}
}
