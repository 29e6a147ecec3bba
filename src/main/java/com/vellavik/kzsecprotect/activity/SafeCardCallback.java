/*
 * Handles the HTTP reply of the safe-card verification step and reports it to the activity's
 * handler as numeric codes. Code 3 means success, and in SafeCardHandler it opens mobile binding.
 * Code 4 carries a text in obj for every failure, whether from the server, the parse or the
 * transport, and SafeCardHandler shows it through showToastMessage.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class SafeCardCallback implements HttpResultCallback {
    final SafeCardActivity activity;

    SafeCardCallback(SafeCardActivity activity) {
        this.activity = activity;
    }

    public final void onResult(int status, String action, String response) {
        if(status == 0) {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = null;

            String error;
            try {
                jsonObject = (JSONObject)jsonTokener.nextValue();
                error = jsonObject.getString("Error");
                if("0".equals(error)) {
                    // Success carries no data, so an empty message is enough.
                    this.activity.handler.sendEmptyMessage(3);
                } else {
                    error = ErrorMessages.getErrorMessage(error);
                    Message.obtain(this.activity.handler, 4, error).sendToTarget();
                }
            } catch (JSONException e) {
                // Unparsable JSON or a missing Error field also reports code 4, with a fixed
                // data-error text.
                e.printStackTrace();
                Message.obtain(this.activity.handler, 4, "数据错误").sendToTarget();
            }


        } else {
            String networkError = this.activity.getResources().getString(R.string.network_failed_tip_text_string);
            Message.obtain(this.activity.handler, 4, networkError).sendToTarget();
        }

    }
}
