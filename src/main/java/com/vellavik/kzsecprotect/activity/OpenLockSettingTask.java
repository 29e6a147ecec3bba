package com.vellavik.kzsecprotect.activity;

/**
 * Wraps OpenLockActivity.startLockSetting so it can be posted or run as a Runnable.
 */
final class OpenLockSettingTask implements Runnable {
	final OpenLockActivity activity;

	OpenLockSettingTask(OpenLockActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		OpenLockActivity.startLockSetting(this.activity);
	}
}
