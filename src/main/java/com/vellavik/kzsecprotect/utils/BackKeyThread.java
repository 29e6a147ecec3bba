/*
 * Sends a back key down and up to the activity KZSecApplication reports as current. When run off
 * the main thread it reposts itself to the main looper and returns, so the keys are dispatched on
 * the main thread. A current activity must exist, because the result of getCurrentActivity is used
 * directly.
 */
package com.vellavik.kzsecprotect.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.vellavik.kzsecprotect.activity.KZSecApplication;

/**
 * 模拟返回键：把一次返回键（按下、抬起）交给当前显示的页面，和用户按下返回键一样。
 */
final class BackKeyThread extends Thread {

	@Override
	public final void run() {
		// 按键在主线程送出，工作线程只把自己转给主线程
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The Thread object is used here only as a Runnable, so run executes again on the main
			// thread.
			new Handler(Looper.getMainLooper()).post(this);
			return;
		}
		Activity activity = KZSecApplication.getCurrentActivity();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
