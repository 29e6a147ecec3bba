/*
 * Declares methods implemented in the native kzdynamicword library; loadNativeLibrary must run
 * first, or calls to them fail with UnsatisfiedLinkError.
 */
package com.vellavik.kzsecprotect.utils;

public class DynamicWord {

	public static void loadNativeLibrary() {
		System.loadLibrary("kzdynamicword");
	}

	public native String createWord(String serial, String time,
			long leaveSecond, long leaveNanoSecond, long intervalMS);

	public native String decryptData(String data);
	
	public native int nextWordLeaveInterval(long leaveSecond,
			long leaveNanoSecond, long intervalMS);

}
