/*
 * Timer task that shows its toast each time it runs; the timer that schedules it decides how
 * often.
 */
package com.vellavik.kzsecprotect.activity;

import android.widget.Toast;

import java.util.TimerTask;

final class ToastShowTask extends TimerTask {
	private final Toast toast;

	ToastShowTask(Toast toast) {
		this.toast = toast;
	}

	public final void run() {
		this.toast.show();
	}
}
