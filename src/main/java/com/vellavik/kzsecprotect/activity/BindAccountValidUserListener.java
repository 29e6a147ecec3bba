/*
 * Reads the server's reply to a bind-account user check and sends one message to the activity's
 * handler. A zero error code with a body is parsed as JSON. When "Error" is "0", the
 * failed-attempt count is reset and the session is stored. BindEmail, BindMobileNumber, Token and
 * BoundPwdCard are each read in their own try, so a missing key only leaves its value unset. Any
 * other "Error" value counts as a failed attempt, and a transport error or null body becomes a
 * network-failure message.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class BindAccountValidUserListener implements HttpResultCallback {
	private final BindAccountActivity activity;
	
	BindAccountValidUserListener(BindAccountActivity bindAccountActivity) {
		this.activity = bindAccountActivity;
	}

	@Override
	public void onResult(int errorCode, String taskId, String result) {
		Message message = new Message();

		Log.d("BindAccount", "errorCode:" + errorCode);
		// A nonzero error code or a null body skips parsing entirely and reports a network
		// failure.
		if (errorCode == 0 && result != null) {
			JSONTokener jsonParser = new JSONTokener(
					result);

			String errorStr = null;
			try {
				JSONObject jsonDataObj = (JSONObject) jsonParser
						.nextValue();

				errorStr = jsonDataObj.getString("Error");
				if (errorStr.equals("0")) {
					// The count is reset before Session is read. A missing Session then goes to
					// the outer catch with the count already reset.
					activity.accountManager.getPreferenceStore().resetAccountFailedCount();
					
					String sessionStr = jsonDataObj.getString("Session");
					activity.accountManager.setSession(sessionStr);
					
					String email = null;
					try {
						email = jsonDataObj.getString("BindEmail");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String mobile = null;
					try {
						mobile = jsonDataObj.getString("BindMobileNumber");
						// The phone is saved only when the key exists, and the saved value may be
						// the text "null".
						activity.accountManager.getPreferenceStore().setBindUserMobile(mobile);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String tokenstr = null;
					try {
						tokenstr = jsonDataObj.getString("Token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					boolean isBoundSafeCard = false;
					try {
						String boundSafeCard = jsonDataObj.getString("BoundPwdCard"); //是否绑定安全卡
						isBoundSafeCard = "true".equalsIgnoreCase(boundSafeCard);
					} catch(JSONException e) {
						e.printStackTrace();
					}
					
					// getString returns a JSON null as the text "null", so that text is treated
					// here like a missing phone or token.
					if(mobile != null && !mobile.equals("null")) //已绑定手机
					{
						// Example: phone "5550" with Token "abc" sends the token message with
						// "abc". With Token "null", the phone message with "5550" is sent.
						if(tokenstr != null && !tokenstr.equals("null")) { //绑定了令牌
							message.obj = tokenstr;
							message.what = R.id.id_handler_message_valid_user_token;
						}
						else if (mobile != null) { //绑定了手机
							message.obj = mobile;
							message.what = R.id.id_handler_message_valid_user_mobile;
						}
					}
					else
					{
						// Without a phone, a safe card wins over an email. Example: BoundPwdCard
						// "True" and BindEmail present still sends the safe-card message.
						if(isBoundSafeCard) //绑定了安全卡
						{
							message.what = R.id.id_handler_message_valid_user_safecard;
						}
						else
						{
							if(email != null) //绑定了邮箱
							{
								message.obj = email;
								message.what = R.id.id_handler_message_valid_user_email;
							}
							else
							{
								message.what = R.id.id_handler_message_valid_user_unbind;
							}
						}
					}
					
				} else {
					// One failed attempt lowers the stored count by one, for example 3 to 2.
					int remain = activity.accountManager.getPreferenceStore().getAccountFailedCount() - 1;
					activity.accountManager.getPreferenceStore().setAccountFailedCount(remain);
					message.what = R.id.id_handler_message_valid_user_failed;
					message.obj = errorStr;
				}								
			} catch (JSONException e) {
				e.printStackTrace();
				message.what = R.id.id_handler_message_valid_user_failed;
				// A reply without Error or Session, or one that is not valid JSON, reaches this
				// branch with a fixed text.
				message.obj = "服务器参数返回错误";
			}
		} else {
			message.what = R.id.id_handler_message_valid_user_network_failed;
		}
		
		activity.handler.sendMessage(message);		
	}
}
