// A plain stand-in for the analytics SDK (Tencent MTA), doing nothing.
package com.tencent.stat;

public enum StatReportStrategy {
	PERIOD
}
