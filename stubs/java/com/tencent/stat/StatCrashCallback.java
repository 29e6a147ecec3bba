// A plain stand-in for the analytics SDK (Tencent MTA), doing nothing.
package com.tencent.stat;

public interface StatCrashCallback {
	void onJavaCrash(Thread thread, Throwable throwable);

	void onJniNativeCrash(String tombstone);
}
