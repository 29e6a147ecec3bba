/*
 * Updates the app-notify screen when its app-list load finishes. Any message first closes and
 * clears the loading dialog. A completed load runs the activity's loaded step; a failed one
 * redraws the list from what the adapter already holds.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;

final class ApplicationNotifyMessageHandler extends Handler {
	private final ApplicationNotifyActivity activity;
	
	ApplicationNotifyMessageHandler(ApplicationNotifyActivity applicationNotifyActivity) {
		this.activity = applicationNotifyActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// clearLoadingDialog runs only while a dialog reference exists.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			ApplicationNotifyActivity.clearLoadingDialog(activity);
		}
		
		switch (msg.what) {
		case R.id.id_handler_application_receive_complete:
			ApplicationNotifyActivity.onAppsLoaded(activity);
			break;
			
		case R.id.id_handler_application_receive_failed:
			// No new data arrives on failure, so the list shows whatever the adapter had before.
			activity.appListAdapter.notifyDataSetChanged();
			break;
		}
	}
}
