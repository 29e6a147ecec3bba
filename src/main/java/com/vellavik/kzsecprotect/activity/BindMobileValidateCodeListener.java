/*
 * Checks the reply to a phone-code validation. On success, it stores the bound account and its
 * token data, then tells the bind-phone handler. A zero error code with "Error" "0" reads Token,
 * PublicKey, DxTime, BaseTime and LetterTable. It saves the account under the stored bind user
 * name, then writes the token, the trimmed letter table, DxTime, the public key, and the gap
 * between server and device time. Any other "Error" value sends the ErrorMessages text. A parse
 * failure sends a fixed text, and a transport error sends the network text.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class BindMobileValidateCodeListener implements HttpResultCallback {
	private final BindMobileActivity activity;
	
	BindMobileValidateCodeListener(BindMobileActivity bindMobileActivity) {
		this.activity = bindMobileActivity;
	}
	
	@Override
	public void onResult(int errorCode, String taskId, String result) {
		Message msg = null;
		
		if (errorCode == 0 ) {
			JSONTokener jsonParser = new JSONTokener(result);
			try {
				JSONObject jsonDataObj = (JSONObject) jsonParser.nextValue();

				String errorStr = jsonDataObj.getString("Error");
				Log.d("BindMobileActivity", "Error:" + errorStr);
				if ("0".equals(errorStr)) {	
					// Every field is read before the account and token are saved. A missing one
					// saves nothing and is reported as a failure by the outer catch.
					try {
						String tokenstr = jsonDataObj.getString("Token");

						String publicKey = jsonDataObj.getString("PublicKey");
						String dxtime = jsonDataObj.getString("DxTime");
						String basetime = jsonDataObj.getString("BaseTime");
						String letterTable = jsonDataObj.getString("LetterTable");
						// Surrounding whitespace is removed before the table is stored, so the
						// stored form has none.
						letterTable = letterTable.trim();
						
						// The account name comes from the preference store, which the earlier user
						// check filled in, not from this reply.
						BindMobileActivity.saveBoundAccount(activity, activity.session.getPreferenceStore().getBindUserName());
						activity.session.setToken(tokenstr);
						activity.session.getPreferenceStore().setLetterTable(letterTable);
						activity.session.getPreferenceStore().setDxTime(Long.parseLong(dxtime));
						activity.session.getPreferenceStore().setPublicKey(publicKey);
						// The interval is server time minus device time. Example: BaseTime 1000500
						// read at device time 1000000 stores 500, and a device ahead of the server
						// gives a negative value.
						long servertime = Long.parseLong(basetime) - System.currentTimeMillis();
						activity.session.getPreferenceStore().setDxInterval(servertime);
					} catch(JSONException e) {
						e.printStackTrace();
						throw e;
					}

					msg = Message.obtain(activity.handler,
				            R.id.id_handler_message_valid_mobile_code_succ,
							"");					
				} else {	
					// The handler shows this text in a toast, which lets the user see why the
					// server refused the code.
					msg = Message.obtain(
							activity.handler,
							R.id.id_handler_message_valid_mobile_code_failed,
							ErrorMessages.getErrorMessage(errorStr));
				}
			} catch(JSONException e) {
				e.printStackTrace();
				msg = Message.obtain(activity.handler, R.id.id_handler_message_valid_mobile_code_failed, "服务器返回数据错误");
			}
		
		} else {
			String errorInfoStr = activity.getResources().getString(
					R.string.network_failed_tip_text_string); //网络错误
			// Network failures use the same failure code as a wrong code, differing only in the
			// text shown.
			msg = Message.obtain(activity.handler, R.id.id_handler_message_valid_mobile_code_failed, errorInfoStr);
		}
		
		if(msg != null)
			msg.sendToTarget();
	}
}
