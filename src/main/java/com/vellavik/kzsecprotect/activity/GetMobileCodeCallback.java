/*
 * Turns the reply to a mobile-code request into one message for ValidCodeActivity's handler:
 * get_mobile_code_succ with a fixed text when Error is "0", otherwise get_mobile_code_failed. The
 * failure text comes from ErrorMessages for a server error, from a fixed string for an unparsable
 * reply, or from the network_failed_tip_text_string resource when serial is non-zero.
 * ValidCodeHandler clears the code field on failure and shows the text as a toast.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class GetMobileCodeCallback implements HttpResultCallback {

    final ValidCodeActivity activity;

    GetMobileCodeCallback(ValidCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int serial, String request, String response) {
        Message message = null;
        if (serial == 0) {
            final JSONTokener jsonParser = new JSONTokener(response);
            final JSONObject dataParamsObject;
            try {
                dataParamsObject = (JSONObject) jsonParser.nextValue();

                final String error = dataParamsObject.getString("Error");
                //操作成功
                if ("0".equals(error)) {
                    message = Message.obtain(activity.handler,
                                             R.id.id_handler_message_get_mobile_code_succ,
                                             "验证码已发送，请注意查收");

                } else {
                    String errorMessage = ErrorMessages.getErrorMessage(error);

                    message = Message.obtain(activity.handler,
                                             R.id.id_handler_message_get_mobile_code_failed,
                                             errorMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();

                message = Message.obtain(activity.handler, R.id.id_handler_message_get_mobile_code_failed,
                                         "服务器返回数据错误");
            }

        } else {
            // Unlike the email callback, this callback reads its network-failure text from string
            // resources.
            String errorMessage = activity.getResources().getString(R.string.network_failed_tip_text_string);

            message = Message.obtain(activity.handler, R.id.id_handler_message_get_mobile_code_failed,
                                     errorMessage);
        }

        if (message != null) {
            // sendMessage on activity.handler uses the same target Message.obtain already set, so
            // this matches sendToTarget.
            activity.handler.sendMessage(message);
        }
    }
}
