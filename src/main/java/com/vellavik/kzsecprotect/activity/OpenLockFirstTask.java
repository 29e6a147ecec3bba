package com.vellavik.kzsecprotect.activity;

/**
 * Wraps OpenLockActivity.startLockSetting so it can be posted or run as a Runnable.
 */
final class OpenLockFirstTask implements Runnable {
	final OpenLockActivity activity;

	OpenLockFirstTask(OpenLockActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		OpenLockActivity.startLockSetting(this.activity);
	}
}
