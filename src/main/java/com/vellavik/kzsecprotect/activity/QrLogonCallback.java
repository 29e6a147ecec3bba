package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns the QR logon reply into exactly one message for the capture activity's handler, whichever
 * path is taken.
 */
final class QrLogonCallback implements HttpResultCallback {
    final QrLogonConfirmListener parent;

    QrLogonCallback(QrLogonConfirmListener qrlogonconfirmlistener) {
        parent = qrlogonconfirmlistener;
    }

    @Override
    public final void onResult(int i, String s, String s1) {
        // Status 0 means a body arrived. Any other status is reported with the network failure
        // text.
        if (i == 0) {
            JSONTokener jsontokener = new JSONTokener(s1);
            try {
                // The body must be a JSON object with an "Error" string. A missing key ends in the
                // JSONException branch.
                String s3 = ((JSONObject)jsontokener.nextValue()).getString("Error");
                if ("0".equals(s3)) {
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_succ, null).sendToTarget();
                } else if ("100302".equals(s3)) {
                    // 100302: the token is no longer valid
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_token_invalid, s).sendToTarget();
                } else if (ErrorMessages.isInvalidAccount(s3)) {
                    // Codes accepted by ErrorMessages.isInvalidAccount go to the unbinding
                    // message, carrying s as the token case does.
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_user_unbinded, s).sendToTarget();
                } else {
                    // Any other code is mapped to user text before it is sent.
                    String s7 = ErrorMessages.getErrorMessage(s3);
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed, s7).sendToTarget();
                }
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
                Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed,
                        "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef").sendToTarget();
            }
        } else {
            String s5 = parent.activity.getResources().getString(R.string.network_failed_tip_text_string);
            Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed, s5).sendToTarget();
        }
    }
}
