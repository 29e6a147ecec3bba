/*
 * Handles the reply to the find-password next step. On success it records the bound mobile number
 * and the new session on the activity; otherwise it forwards the server error code. It then posts
 * one message to the activity's handler.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class FindPasswordNextCallback implements HttpResultCallback {
    final FindPasswordActivity activity;

    FindPasswordNextCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errorCode, String tag, String result) {
        Message message = new Message();
        if (errorCode == 0) {
            JSONTokener jsonParser = new JSONTokener(result);
            try {
                JSONObject json = (JSONObject)jsonParser.nextValue();
                String error = json.getString("error");
                if (error.equals("0")) {
                    // Both values are written before the message is posted, so the handler's
                    // success path can rely on them.
                    activity.mobile = json.getString("BindMobileNumber");
                    activity.session.setSession(json.getString("Session"));
                    message.what = R.id.id_handler_message_find_user_next_valid_succ;
                } else {
                    message.what = R.id.id_handler_message_find_user_next_valid_failed;
                    // The raw code is passed, not display text; FindPasswordHandler maps it.
                    message.obj = error;
                }
            } catch (JSONException e) {
                // A parse failure leaves what at 0, which the handler answers only by resetting
                // the button and the loading state.
                e.printStackTrace();
            }
        } else {
            message.what = R.id.id_handler_message_find_user_network_failed;
        }
        activity.handler.sendMessage(message);
    }
}
