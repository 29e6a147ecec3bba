/*
 * Sets the status bar colour on API 21 and later; earlier versions are left unchanged.
 */
package com.vellavik.kzsecprotect.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public final class StatusBarUtils {

	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			// The window must draw the system bar backgrounds for setStatusBarColor to take
			// effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
