/*
 * When run, sends the stored what as an empty message to StartActivity's handler, so a posted or
 * delayed task can pick the next start screen.
 */
package com.vellavik.kzsecprotect.activity;

final class StartDelayMessageTask implements Runnable {
	final StartActivity startActivity;
    private final int what;

	StartDelayMessageTask(StartActivity startActivity, int what) {
		this.startActivity = startActivity;
		this.what = what;
	}

	public final void run() {
		this.startActivity.handler.sendEmptyMessage(this.what);
	}
}
