/*
 * Maps the server's reply to an unbind request onto two handler codes. It posts what 4, carrying
 * the request, when Error is "0", "100302" or a code that ErrorMessages.isInvalidAccount accepts.
 * It posts what 5, carrying display text, in every other case. AccountManagerHandler maps these
 * same codes to handleExitAccount and handleExitAccountFailed.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class UnBindResponseCallback implements HttpResultCallback {

    final UnBindAccountActivity activity;

    UnBindResponseCallback(UnBindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int serial, String request, String response) {

        // A null response is treated like a transport failure and gets the network-failure text.
        if (serial == 0 && response != null) {

            final JSONTokener jsonParser = new JSONTokener(response);

            try {
                final JSONObject dataParamsObject = (JSONObject) jsonParser.nextValue();
                final String error = dataParamsObject.getString("Error");

                //操作成功
                if ("0".equals(error)) {
                    Message.obtain(activity.handler, 4, request).sendToTarget();
                } else {

                    // 100302 and the error codes that isInvalidAccount accepts are reported with
                    // what 4, the same as success, and with nothing else.
                    if ("100302".equals(error)) {
                        Message.obtain(activity.handler, 4, request).sendToTarget();
                    } else if (ErrorMessages.isInvalidAccount(error)) {
                        Message.obtain(activity.handler, 4, request).sendToTarget();

                    } else {
                        // Other server errors are shown with the text
                        // ErrorMessages.getErrorMessage gives for the code.
                        String errorMessage = ErrorMessages.getErrorMessage(error);

                        Message.obtain(activity.handler, 5, errorMessage).sendToTarget();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

                // An unparsable reply reuses the network-failure resource text rather than a
                // parse-specific message.
                String errorMessage = activity.getResources().getString(R.string.network_failed_tip_text_string);

                Message.obtain(activity.handler, 5, errorMessage).sendToTarget();
            }

        } else {
            String errorMessage = activity.getResources().getString(R.string.network_failed_tip_text_string);

            Message.obtain(activity.handler, 5, errorMessage).sendToTarget();
        }
    }
}
