package com.vellavik.kzsecprotect.activity;

/**
 * Wraps OpenLockActivity.startLockDelete so it can be posted or run as a Runnable.
 */
final class OpenLockDeleteTask implements Runnable {
	final OpenLockActivity activity;

	OpenLockDeleteTask(OpenLockActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		OpenLockActivity.startLockDelete(this.activity);
	}
}
