/*
 * Turns the captcha fetch reply into exactly one message for FindPasswordActivity's handler,
 * storing the image data and token on the activity before posting.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the captcha reply. codeImg goes to activity.captchaImageData and codeID to
 * activity.captchaToken, and both are set only when error is "0".
 */
final class FindPasswordCaptchaCallback implements HttpResultCallback {
    final FindPasswordActivity activity;

    FindPasswordCaptchaCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errorCode, String tag, String result) {
        // A fresh Message has what 0, and any path that sets no id posts it that way.
        Message message = new Message();
        if (errorCode == 0) {
            JSONTokener jsonParser = new JSONTokener(result);
            try {
                JSONObject json = (JSONObject)jsonParser.nextValue();
                // When error is not "0", what stays 0. FindPasswordHandler treats that as its
                // default case, so only the button and loading state are reset.
                if (json.getString("error").equals("0")) {
                    activity.captchaImageData = json.getString("codeImg");
                    activity.captchaToken = json.getString("codeID");
                    message.what = R.id.id_handler_message_find_user_create_iamge_succ;
                }
            } catch (JSONException e) {
                // A parse failure also leaves what at 0 and still reaches the send below.
                e.printStackTrace();
            }
        } else {
            message.what = R.id.id_handler_message_find_user_network_failed;
        }
        // The message is posted on every path, so the handler runs exactly once per request.
        activity.handler.sendMessage(message);
    }
}
