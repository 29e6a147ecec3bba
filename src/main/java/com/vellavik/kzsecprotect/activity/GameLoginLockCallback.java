/*
 * Sorts the server reply to a lock change into messages for GameLoginLockActivity's handler. Plain
 * ids 1 and 2 mean success and failure-with-text, matching GameLoginLockHandler's cases. Token
 * expiry and unbinding use resource ids and carry tag.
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

final class GameLoginLockCallback implements HttpResultCallback {
    final GameLoginLockActivity activity;

    GameLoginLockCallback(GameLoginLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errorCode, String tag, String result) {
        // A null body takes the network-failure branch.
        if (errorCode == 0 && result != null) {
            JSONTokener jsonParser = new JSONTokener(result);
            try {
                String error = ((JSONObject)jsonParser.nextValue()).getString("Error");
                if ("0".equals(error)) {
                    // tag travels with the success message, but handler case 1 reads the flags from
                    // the activity instead.
                    Message.obtain(activity.handler, 1, tag).sendToTarget();
                } else if ("100302".equals(error)) {
                    // 100302: the token is no longer valid
                    Message.obtain(activity.handler, R.id.id_handler_message_token_invalid, tag).sendToTarget();
                } else if (ErrorMessages.isInvalidAccount(error)) {
                    // Codes accepted by ErrorMessages.isInvalidAccount are routed as unbinding;
                    // only codes that reach the last branch are turned into text.
                    Message.obtain(activity.handler, R.id.id_handler_message_user_unbinded, tag).sendToTarget();
                } else {
                    String reason = ErrorMessages.getErrorMessage(error);
                    Log.d("ModifyPassword", "strReason:" + reason);
                    // obj holds display text, which handler case 2 shows as a toast.
                    Message.obtain(activity.handler, 2, reason).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that lacks Error also ends as a case 2 toast, with a fixed text.
                Message.obtain(activity.handler, 2, "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef").sendToTarget();
            }
        } else {
            String networkFailed = activity.getResources().getString(R.string.network_failed_tip_text_string);
            // This uses the same id 2 as server errors, so the user sees the network text as a
            // toast too.
            Message.obtain(activity.handler, 2, networkFailed).sendToTarget();
        }
    }
}
