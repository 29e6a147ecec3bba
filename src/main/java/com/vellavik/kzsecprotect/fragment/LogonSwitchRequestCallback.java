/*
 * Turns the HTTP reply of a lock switch request into a message for AccountSafeFragment's handler,
 * so all UI work happens in AccountSafeHandler. A nonzero status or a null body gives code 2 with
 * a network failure text. Otherwise the body's Error field picks the code: "0" gives 1, "100302"
 * gives the token-invalid id, an invalid-account code gives the unbound id, and anything else
 * gives 2 with a message looked up from the code.
 */
package com.vellavik.kzsecprotect.fragment;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class LogonSwitchRequestCallback implements HttpResultCallback
{

	final AccountSafeFragment owner;

	LogonSwitchRequestCallback(AccountSafeFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public final void onResult(int status, String extradata, String jsondata)
	{
		if(status!=0||jsondata==null)
		{
			String strFailed = owner.getResources().getString(R.string.network_failed_tip_text_string);
		    Message.obtain(owner.handler,2,strFailed).sendToTarget();
			return;
		}
		JSONTokener jt = new JSONTokener(jsondata);
		try
		{
			JSONObject jo = (JSONObject)jt.nextValue(); 
			// getString throws JSONException when Error is absent, which lands in the catch block
			// and reports a data error.
			String errorCode = jo.getString("Error");
			if("0".equals(errorCode))
			{
				 // extradata is passed through unchanged as msg.obj; the handler does not read it
				 // for code 1 but treats it as an account id for the token-invalid code.
				 Message.obtain(owner.handler,1,extradata).sendToTarget();
			}
			else
			{
				if("100302".equals(errorCode))
				{
					Message.obtain(owner.handler, R.id.id_handler_message_token_invalid, extradata).sendToTarget();
				}
				else if(ErrorMessages.isInvalidAccount(errorCode))
					Message.obtain(owner.handler, R.id.id_handler_message_user_unbinded, extradata).sendToTarget();
				else
				{
				    String strReason = ErrorMessages.getErrorMessage(errorCode);
				    Log.d("ModifyPassword", "strReason:"+strReason);
				    Message.obtain(owner.handler,2,strReason).sendToTarget();
				}
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
			Message.obtain(owner.handler,2,"服务器返回数据错误").sendToTarget();
		}
	}
}
