/*
 * Turns the HTTP reply of a reset-password request into a message for the activity's handler, and
 * every path puts user-facing text in obj. That text is a fixed success text, the text
 * ErrorMessages maps from the server's Error code, a parse-error text, or the network-failure
 * string resource.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ResetPasswordCodeCallback implements HttpResultCallback {
    final ResetPasswordActivity activity;

    ResetPasswordCodeCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onResult(int status, String action, String response) {
        Message message = null;
        if(status == 0) {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = null;

            String error;
            try {
                jsonObject = (JSONObject)jsonTokener.nextValue();
                error = jsonObject.getString("Error");
                // Only the Error value "0" counts as success; every other value is mapped to text
                // by ErrorMessages.
                if("0".equals(error)) {
                    // Message.obtain binds the activity's handler as target, so the later
                    // sendMessage on that same handler delivers it there.
                    message = Message.obtain(this.activity.handler, R.id.id_handler_message_get_mobile_code_succ, "修改密码成功");
                } else {
                    error = ErrorMessages.getErrorMessage(error);
                    message = Message.obtain(this.activity.handler, R.id.id_handler_message_get_mobile_code_failed, error);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON or lacks Error ends here and still reports the
                // failure code, so the user still gets a toast.
                e.printStackTrace();
                message = Message.obtain(this.activity.handler, R.id.id_handler_message_get_mobile_code_failed, "服务器返回数据错误");
            }


        } else {
            String networkError = this.activity.getResources().getString(R.string.network_failed_tip_text_string);
            message = Message.obtain(this.activity.handler, R.id.id_handler_message_get_mobile_code_failed, networkError);
        }

        if(message != null) {
            this.activity.handler.sendMessage(message);
        }

    }
}
