/*
 * Parses the reply to a password check during gesture-password recovery and posts one message to
 * ForgetGesturePwdActivity's handler. On success it stores the new session and, when present, the
 * token, and it resets the stored failure count. A server error lowers that count by one. Every
 * path posts exactly one message, with display text or a token in obj.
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

final class ForgetGesturePwdValidateCallback implements HttpResultCallback {
    final ForgetGesturePwdActivity activity;

    ForgetGesturePwdValidateCallback(ForgetGesturePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errorCode, String tag, String result) {
        Message message = new Message();
        Log.d("BindAccount", "errorCode:" + errorCode);
        // A null body is treated like a transport failure, so the tokener is never built from
        // null.
        if (errorCode == 0 && result != null) {
            JSONTokener jsonParser = new JSONTokener(result);
            try {
                JSONObject json = (JSONObject)jsonParser.nextValue();
                // This reply uses the key "Error"; a missing key throws and ends in the
                // parse-failure branch.
                String error = json.getString("Error");
                if (error.equals("0")) {
                    // The reset happens before Session is read. A reply that has Error "0" but
                    // lacks Session still clears the count, then posts the parse-failure text.
                    activity.session.getPreferenceStore().resetAccountFailedCount();
                    String session = json.getString("Session");
                    activity.session.setSession(session);
                    String token = null;
                    // The token is optional. A missing key is logged, the new session is kept and
                    // token stays null.
                    try {
                        token = json.getString("Token");
                        activity.session.setToken(token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // a missing token still counts as a successful validation
                    if (token != null) {
                        message.obj = token;
                        message.what = R.id.id_handler_message_valid_user_succ;
                    } else {
                        message.obj = "";
                        message.what = R.id.id_handler_message_valid_user_succ;
                    }
                } else {
                    // Each rejected password lowers the stored count by one; for example, 5
                    // becomes 4. No lower bound is applied here.
                    int remaining = activity.session.getPreferenceStore().getAccountFailedCount() - 1;
                    activity.session.getPreferenceStore().setAccountFailedCount(remaining);
                    message.what = R.id.id_handler_message_valid_user_failed;
                    message.obj = ErrorMessages.getErrorMessage(error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message.what = R.id.id_handler_message_valid_user_failed;
                message.obj = "\u670d\u52a1\u5668\u53c2\u6570\u8fd4\u56de\u9519\u8bef";
            }
        } else {
            message.obj = activity.getResources().getString(R.string.network_failed_tip_text_string);
            message.what = R.id.id_handler_message_valid_user_failed;
        }
        activity.handler.sendMessage(message);
    }
}
