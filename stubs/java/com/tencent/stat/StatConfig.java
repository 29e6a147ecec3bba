// A plain stand-in for the analytics SDK (Tencent MTA), doing nothing.
package com.tencent.stat;

public class StatConfig {
	public static void setDebugEnable(boolean enable) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}

	public static void setSendPeriodMinutes(int minutes) {
	}
}
