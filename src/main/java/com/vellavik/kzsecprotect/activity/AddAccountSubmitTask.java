package com.vellavik.kzsecprotect.activity;

/**
 * Runs the add-account submit, posted with a delay when the bind button is pressed.
 */
final class AddAccountSubmitTask implements Runnable {
	private final AddAccountActivity activity;
	
	AddAccountSubmitTask(AddAccountActivity addAccountActivity) {
		this.activity = addAccountActivity;
	}
	
	@Override
	public void run() {
		AddAccountActivity.submitAccount(activity);
	}
}
