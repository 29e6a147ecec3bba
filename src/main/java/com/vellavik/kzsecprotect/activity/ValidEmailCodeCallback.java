/*
 * Reports the result of checking an emailed code to ValidCodeActivity's handler as exactly one
 * message: valid_email_code_succ when Error is "0", and valid_email_code_failed otherwise. The
 * failure text is ErrorMessages' text for a server error code, a fixed text when the reply cannot
 * be parsed, or a fixed network-failure text when serial is non-zero. ValidCodeHandler shows that
 * text as a toast and enables submit again.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ValidEmailCodeCallback implements HttpResultCallback {

    final ValidCodeActivity activity;

    ValidEmailCodeCallback(ValidCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int serial, String request, String response) {
        Message message = null;
        // The response is parsed only when serial is 0; any other serial takes the network-failure
        // branch.
        if (serial == 0) {
            final JSONTokener jsonParser = new JSONTokener(response);
            final JSONObject dataParamsObject;
            try {
                dataParamsObject = (JSONObject) jsonParser.nextValue();
                final String error = dataParamsObject.getString("Error");
                //操作成功
                if ("0".equals(error)) {
                    // obj is empty because the handler's case for this id calls
                    // openBindMobile without reading it.
                    message = Message.obtain(activity.handler,
                                             R.id.id_handler_message_valid_email_code_succ,
                                             "");
                } else {
                    // The error code itself is not sent on; only its display text is.
                    String errorMessage = ErrorMessages.getErrorMessage(error);
                    message = Message.obtain(activity.handler,
                                             R.id.id_handler_message_valid_email_code_failed,
                                             errorMessage);
                }
            } catch (JSONException e) {
                // Malformed JSON or a reply without an Error key ends here.
                e.printStackTrace();
                message = Message.obtain(activity.handler,
                                         R.id.id_handler_message_valid_email_code_failed,
                                         "服务器返回数据错误");
            }
        } else {
            message = Message.obtain(activity.handler, R.id.id_handler_message_valid_email_code_failed,
                                     "验证失败-网络故障");
        }
        if (message != null) {
            message.sendToTarget();
        }
    }
}
