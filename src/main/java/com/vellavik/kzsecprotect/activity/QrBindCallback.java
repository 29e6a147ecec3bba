/*
 * Receives the thirdBind reply started by QrBindConfirmListener and posts the outcome to the
 * capture screen's resultHandler, reaching the activity through that listener.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class QrBindCallback implements HttpResultCallback {
    final QrBindConfirmListener parent;

    QrBindCallback(QrBindConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(int status, String accountId, String response) {
        // Status 0 means the request completed; any other value is handled as a network failure.
        if (status == 0) {
            JSONTokener tokener = new JSONTokener(response);
            try {
                // The reply must be a JSON object with an Error key; a missing key goes to the
                // catch below.
                String error = ((JSONObject)tokener.nextValue()).getString("Error");
                if ("0".equals(error)) {
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_bind_succ, null).sendToTarget();
                } else {
                    // A server error sends the raw code in obj, not display text.
                    Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_bind_failed, error).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse and network failures use the QR logon failure id with display text, not
                // the bind failure id.
                Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed,
                        "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef").sendToTarget();
            }
        } else {
            String networkError = parent.activity.getResources().getString(R.string.network_failed_tip_text_string);
            Message.obtain(parent.activity.resultHandler, R.id.id_handler_message_qrcode_logon_failed, networkError).sendToTarget();
        }
        // This runs on every path after the message is posted, including network failure, where
        // response may be null.
        Log.d("CaptureActivity", "RecvResponse :" + response);
    }
}
