/*
 * Handles the dynamic-info reply for AccountManagerActivity. On success it stores the letter
 * table, DxTime, public key and a server-to-device time offset in the preference store, then posts
 * what 1. A non-zero Error posts what 2, carrying the error code and the request as a number. A
 * network failure or an unparsable reply also posts what 1, so the activity moves on without new
 * values.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class DynamicInfoCallback2 implements HttpResultCallback {

    final AccountManagerActivity activity;

    DynamicInfoCallback2(AccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int serial, String request, String response) {
        if (serial == 0) {
            final JSONTokener jsonParser = new JSONTokener(response);

            try {
                final JSONObject dataParamsObject = (JSONObject) jsonParser.nextValue();
                final String error = dataParamsObject.getString("Error");

                //操作成功
                if ("0".equals(error)) {
                    final String publickey = dataParamsObject.getString("PublicKey");
                    final String dxtime = dataParamsObject.getString("DxTime");
                    final String basetime = dataParamsObject.getString("BaseTime");
                    // LetterTable is trimmed of surrounding whitespace before it is stored.
                    final String charTable = dataParamsObject.getString("LetterTable")
                                                             .trim();

                    activity.accountManager.getPreferenceStore().setLetterTable(charTable);
                    activity.accountManager.getPreferenceStore().setDxTime(Long.parseLong(dxtime));
                    activity.accountManager.getPreferenceStore().setPublicKey(publickey);

                    // The offset is BaseTime minus the device clock in milliseconds. For example,
                    // BaseTime 1000500 read when the clock shows 1000000 stores 500, and a device
                    // clock running ahead gives a negative offset.
                    final long timeOffset = Long.parseLong(basetime) - System.currentTimeMillis();

                    activity.accountManager.getPreferenceStore().setDxInterval(timeOffset);

                    Message.obtain(activity.handler, 1, null).sendToTarget();

                    Log.d("MainActivity", "Token valid");
                } else {
                    Message lockMessage = Message.obtain(activity.handler, 2, error);
                    // request must be a decimal integer string; AccountManagerHandler passes arg1
                    // with the error code to showAccountUnbindTip.
                    lockMessage.arg1 = Integer.parseInt(request);
                    lockMessage.sendToTarget();
                    Log.d("MainActivity", "Token Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Message.obtain(activity.handler, 1, null).sendToTarget();
                Log.d("MainActivity", "Server response failed:" + response);
            }
        } else {
            Message.obtain(activity.handler, 1, null).sendToTarget();
            Log.d("MainActivity", "GetDynamicInfo failed");
        }
    }
}
