/*
 * Turns the result messages from the bind-account user check into screen changes on the
 * bind-account activity. Every message first re-enables the bind button and closes the progress
 * dialog. The code then picks one path: show the server error, toast a network failure, open code
 * entry by email or phone, record the bound account and go to the main screen, open the safe-card
 * screen, or open phone binding. For the failure, email, phone and token codes, msg.obj is the
 * text set by the posting callback.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

final class BindAccountMessageHandler extends Handler {
	private final BindAccountActivity activity;
	
	BindAccountMessageHandler(BindAccountActivity bindAccountActivity) {
		this.activity = bindAccountActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent;
		// This reset happens before the switch, so a code with no matching case still leaves the
		// button usable.
		activity.bindButton.setEnabled(true);
		BindAccountActivity.dismissProgressDialog(activity);
		
		switch (msg.what) {		
		case R.id.id_handler_message_valid_user_failed:
			BindAccountActivity.showBindError(activity, (String) msg.obj);
			break;
			
		case R.id.id_handler_message_valid_user_network_failed:
			Toaster.showToast(activity.getApplicationContext(), activity.getResources()
					.getString(R.string.network_failed_tip_text_string));
			break;
			
		case R.id.id_handler_message_valid_user_email:	
			intent = new Intent();
			
			intent.setClass(activity, ValidCodeActivity.class);
			intent.putExtra("email", (String) msg.obj);
			activity.startActivity(intent);
			
			break;
		case R.id.id_handler_message_valid_user_mobile:			
			intent = new Intent();
			
			intent.setClass(activity, ValidCodeActivity.class);
			intent.putExtra("mobile", (String) msg.obj);
			activity.startActivity(intent);
			
			break;
		case R.id.id_handler_message_valid_user_token:
			// The bound account becomes current before its token is stored.
			BindAccountActivity.onAccountBound(activity, (String) msg.obj);
			
			intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.putExtra("initmaintab", 0);
			// Tab index 0 is passed, and CLEAR_TOP drops any activities above a running
			// MainActivity, this screen included.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
			
		case R.id.id_handler_message_valid_user_safecard:
			intent = new Intent();
			
			intent.setClass(activity, SafeCardActivity.class);
			activity.startActivity(intent);
			break;
		
		case R.id.id_handler_message_valid_user_unbind:
			intent = new Intent();
			
			intent.setClass(activity, BindMobileActivity.class);
			activity.startActivity(intent);
			break;
		}
	}
}
