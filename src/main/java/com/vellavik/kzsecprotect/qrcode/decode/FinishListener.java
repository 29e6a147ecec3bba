/*
 * Closes the given activity from any of three triggers: a dialog cancel, a dialog button click, or
 * being run as a task, the way InactivityTimer schedules it. Every path goes through run, which
 * calls finish.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener
	implements android.content.DialogInterface.OnCancelListener, android.content.DialogInterface.OnClickListener, Runnable {

	private final Activity activity;

	public FinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		run();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		run();
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
