/*
 * Turns the reply to an email-code request into one message for ValidCodeActivity's handler. When
 * Error is "0" it posts get_email_code_succ with a fixed prompt. Otherwise it posts
 * get_email_code_failed with text from ErrorMessages, a fixed parse-error text or a fixed
 * network-failure text. ValidCodeHandler shows the text as a toast and, on success, records the
 * send time and refreshes the countdown.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class GetEmailCodeCallback implements HttpResultCallback {

    final ValidCodeActivity activity;

    GetEmailCodeCallback(ValidCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int serial, String request, String response) {
        Message message = null;
        // A non-zero serial is reported with the network-failure text, and the response is not
        // parsed.
        if (serial == 0) {
            final JSONTokener jsonParser = new JSONTokener(response);
            final JSONObject dataParamsObject;
            try {
                dataParamsObject = (JSONObject) jsonParser.nextValue();
                final String error = dataParamsObject.getString("Error");

                //操作成功
                if ("0".equals(error)) {
                    message =
                            Message.obtain(activity.handler,
                                           R.id.id_handler_message_get_email_code_succ,
                                           "获取验证码成功，请输入从邮箱收到的验证码");
                } else {
                    // The server's Error code is mapped to display text by
                    // ErrorMessages.getErrorMessage.
                    String errorMessage = ErrorMessages.getErrorMessage(error);
                    message = Message.obtain(activity.handler,
                                             R.id.id_handler_message_get_email_code_failed,
                                             errorMessage);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing Error key lands here.
                e.printStackTrace();
                message = Message.obtain(activity.handler, R.id.id_handler_message_get_email_code_failed,
                                         "服务器返回数据错误");
            }
        } else {
            message = Message.obtain(activity.handler, R.id.id_handler_message_get_email_code_failed,
                                     "获取验证码失败-网络故障");
        }
        if (message != null) {
            message.sendToTarget();
        }
    }
}
