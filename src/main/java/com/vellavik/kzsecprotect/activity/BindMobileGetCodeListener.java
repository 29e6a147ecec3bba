/*
 * Reads the reply to a request for a phone verification code and posts one result to the
 * bind-phone handler. A zero error code parses the body. "Error" equal to "0" sends success with a
 * fixed notice. Any other value sends failure with the text ErrorMessages gives for that code.
 * Parse errors and transport errors also send failure, each with its own text.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class BindMobileGetCodeListener implements HttpResultCallback {
	private final BindMobileActivity activity;
	
	BindMobileGetCodeListener(BindMobileActivity bindMobileActivity) {
		this.activity = bindMobileActivity;
	}
	
	@Override
	public void onResult(int errorCode, String taskId, String result) {
		Message msg = null;
		
		if(errorCode == 0) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				JSONObject jsonDataObj = (JSONObject) jsonParser.nextValue();

				String errorStr = jsonDataObj.getString("Error");
				// The constant is on the left, so a null error value counts as a failure instead
				// of throwing.
				if ("0".equals(errorStr)) {
					msg = Message.obtain(activity.handler,
							R.id.id_handler_message_get_mobile_code_succ,
							"验证码已发送，请注意查收");
					
				} else {
					msg = Message.obtain(
							activity.handler,
							R.id.id_handler_message_get_mobile_code_failed,
							ErrorMessages.getErrorMessage(errorStr));
	
				}
			} catch(JSONException e) {
				e.printStackTrace();
				msg = Message.obtain(activity.handler, R.id.id_handler_message_get_mobile_code_failed, "服务器返回数据错误");
			}
		
		} else {
			// A nonzero error code never parses the body and sends the network-failure text from
			// resources.
			String errorInfoStr = activity.getResources().getString(
					R.string.network_failed_tip_text_string); //网络错误
			msg = Message.obtain(activity.handler, R.id.id_handler_message_get_mobile_code_failed, errorInfoStr);
		}
		
		// Message.obtain binds the message to the handler, so sendToTarget delivers it there.
		if(msg != null)
			msg.sendToTarget();
	}
}
