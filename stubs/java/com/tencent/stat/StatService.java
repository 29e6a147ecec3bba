// A plain stand-in for the analytics SDK (Tencent MTA), doing nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {
	public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
		return true;
	}

	public static void registerActivityLifecycleCallbacks(Application application) {
	}
}
