package com.vellavik.kzsecprotect.activity;

/**
 * Wraps OpenLockActivity.startLockDelete so it can be posted or run as a Runnable.
 */
final class OpenLockSecondTask implements Runnable {
	final OpenLockActivity activity;

	OpenLockSecondTask(OpenLockActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		OpenLockActivity.startLockDelete(this.activity);
	}
}
