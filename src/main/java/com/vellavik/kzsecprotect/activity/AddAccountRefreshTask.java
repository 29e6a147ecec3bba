package com.vellavik.kzsecprotect.activity;

/**
 * Runnable wrapper so the account list refresh can be passed wherever a Runnable is taken.
 */
final class AddAccountRefreshTask implements Runnable {
	private final AddAccountActivity activity;
	
	AddAccountRefreshTask(AddAccountActivity addAccountActivity) {
		this.activity = addAccountActivity;
	}
	
	@Override
	public void run() {
		AddAccountActivity.submitAccount(activity);
	}
}
