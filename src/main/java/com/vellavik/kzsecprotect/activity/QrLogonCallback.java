/*
 * Receives the qrCodeLogon reply started by QrLogonConfirmListener and turns it into one message
 * for the capture screen's resultHandler. Server codes are split into success, token expiry,
 * unbinding and other failures. The account id passed to onResult travels with the token and
 * unbinding cases. Parse and network failures post display text under the same failure id as
 * server errors.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class QrLogonCallback implements HttpResultCallback {
    final QrLogonConfirmListener parent;

    QrLogonCallback(QrLogonConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(int status, String accountId, String response) {
        // Any nonzero status is treated as a network failure without reading response.
        if (status == 0) {
            JSONTokener tokener = new JSONTokener(response);
            try {
                // A reply that lacks Error throws and ends in the catch.
                String error = ((JSONObject)tokener.nextValue()).getString("Error");
                if ("0".equals(error)) {
                    // Success carries no payload.
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_succ, null).sendToTarget();
                } else if ("100302".equals(error)) {
                    // 100302: the token is no longer valid
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_token_invalid, accountId).sendToTarget();
                } else if (ErrorMessages.isInvalidAccount(error)) {
                    // Codes accepted by ErrorMessages.isInvalidAccount go to the unbinding
                    // message, carrying accountId as the token case does.
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_user_unbinded, accountId).sendToTarget();
                } else {
                    String reason = ErrorMessages.getErrorMessage(error);
                    // Only this branch and the two failures below carry display text in obj.
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed, reason).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed,
                        "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef").sendToTarget();
            }
        } else {
            String networkError = parent.activity.getResources().getString(R.string.network_failed_tip_text_string);
            // This uses the same id as server failures, so the screen handles both the same way.
            Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed, networkError).sendToTarget();
        }
    }
}
