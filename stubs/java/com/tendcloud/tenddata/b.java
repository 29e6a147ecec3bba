// Plain stand-in for the analytics SDK: page start/end calls only, recorded nowhere.
package com.tendcloud.tenddata;

import android.content.Context;

public final class b {
	public static void a(Context context, String pageName) {
	}

	public static void b(Context context, String pageName) {
	}
}
