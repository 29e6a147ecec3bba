/*
 * Turns a password-change response into a single message for ModifyPasswordActivity's handler. A
 * nonzero status gives modify-failed with the network-failure string. On status 0 the Error field
 * selects success for "0", token-invalid for "100302", user-unbinded for codes ErrorMessages
 * treats as invalid accounts, and modify-failed with ErrorMessages' text for the rest. An empty or
 * unparseable body gives modify-failed with a fixed text.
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

final class ModifyPasswordResponseCallback implements HttpResultCallback
{
	/**
	 * The submit listener that sent the request; its activity supplies the handler and the
	 * resources.
	 */
	final ModifyPasswordSubmitListener parent;

	ModifyPasswordResponseCallback(ModifyPasswordSubmitListener parent)
    {
		this.parent = parent;
    }

	@Override
	public final void onResult(int status, String accountId, String response)
    {
		// Every branch assigns message, so exactly one message is sent per response.
		Message message;
		if (status == 0)
			try
            {
				JSONTokener tokener = new JSONTokener(response);
				// more() is false for an empty or whitespace-only body, which takes the fixed-text
				// failure branch instead of parsing.
				if (tokener.more())
                {
					String error = ((JSONObject) tokener.nextValue()).getString("Error");
					if ("0".equals(error))
                    {
						message = Message.obtain(parent.activity.handler, R.id.id_handler_message_modify_pwd_succ, "");
					}
					else if ("100302".equals(error))
                    {
						Log.d("ModifyPassword", (new StringBuilder("strReason:")).append(ErrorMessages.getErrorMessage(error)).toString());
						// accountId, the request tag, is passed as obj so the handler knows which
						// account's token was rejected.
						message = Message.obtain(parent.activity.handler, R.id.id_handler_message_token_invalid, accountId);
					}
					else if (ErrorMessages.isInvalidAccount(error))
                    {
						message = Message.obtain(parent.activity.handler, R.id.id_handler_message_user_unbinded, accountId);
					}
					else
                    {
						String reason = ErrorMessages.getErrorMessage(error);
						Log.d("ModifyPassword", (new StringBuilder("strReason:")).append(reason).toString());
						message = Message.obtain(parent.activity.handler, R.id.id_handler_message_modify_pwd_failed, reason);
					}
				}
				else
                {
					message = Message.obtain(parent.activity.handler, R.id.id_handler_message_modify_pwd_failed, "\u670D\u52A1\u5668\u8FD4\u56DE\u6570\u636E\u9519\u8BEF");
				}
            }
			catch (JSONException e)
            {
				e.printStackTrace();
				// A body that is not valid JSON, or that has no Error key, still ends in a
				// modify-failed message.
				message = Message.obtain(parent.activity.handler, R.id.id_handler_message_modify_pwd_failed, "\u670D\u52A1\u5668\u8FD4\u56DE\u6570\u636E\u9519\u8BEF");
            }
        else
			message = Message.obtain(parent.activity.handler, R.id.id_handler_message_modify_pwd_failed, parent.activity.getResources().getString(R.string.network_failed_tip_text_string));
		message.sendToTarget();
    }
}
