/*
 * Receives the HTTP result of a one-key logon and forwards it as a message to the activity's
 * handler, so the UI reacts on that handler's thread rather than the callback's.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class OneKeyLogonCallback implements HttpResultCallback {
	private final OneKeyLogonActivity activity;

	OneKeyLogonCallback(OneKeyLogonActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int status, String action, String response) {
		Message message = new Message();
		// Status 0 means the request completed, and only then is the body parsed. The JSON field
		// Error decides the code: "0" is success and any other value is failure.
		if(status == 0) {
			JSONTokener jsonTokener = new JSONTokener(response);
			JSONObject jsonObject = null;

			try {
				jsonObject = (JSONObject)jsonTokener.nextValue();
				String error = jsonObject.getString("Error");
				if(error.equals("0")) {
					message.what = R.id.id_handler_message_web_onekey_logon_succ;
				} else {
					message.what = R.id.id_handler_message_web_onekey_logon_failed;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		} else {
			// Any nonzero status counts as a transport failure, and the body is not read.
			message.what = R.id.id_handler_message_web_onekey_logon_network_failed;
		}
		activity.handler.sendMessage(message);
	}
}
