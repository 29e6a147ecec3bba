/*
 * Handles the dynamic-info reply for UnBindAccountActivity the same way the account-manager screen
 * does, writing through its messageManager. Success stores the trimmed letter table, DxTime,
 * public key and time offset, then posts what 1. A non-zero Error posts what 2, with the error
 * code as obj and the request parsed into arg1. A non-zero serial or an unparsable reply still
 * posts what 1, with nothing stored.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class UnBindDynamicInfoCallback implements HttpResultCallback {

    final UnBindAccountActivity activity;

    UnBindDynamicInfoCallback(UnBindAccountActivity activity) {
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
                    final String charTable = dataParamsObject.getString("LetterTable")
                                                             .trim();

                    activity.messageManager.getPreferenceStore().setLetterTable(charTable);
                    // DxTime arrives as a string and is parsed to a long before it is stored.
                    activity.messageManager.getPreferenceStore().setDxTime(Long.parseLong(dxtime));
                    activity.messageManager.getPreferenceStore().setPublicKey(publickey);

                    // The stored interval is server BaseTime minus local time at receipt: BaseTime
                    // 2000000 with the clock at 1999000 gives 1000, meaning the server is 1000 ms
                    // ahead.
                    final long timeOffset = Long.parseLong(basetime) - System.currentTimeMillis();

                    activity.messageManager.getPreferenceStore().setDxInterval(timeOffset);

                    Message.obtain(activity.handler, 1, null).sendToTarget();

                    Log.d("MainActivity", "Token valid");
                } else {
                    Message lockMessage = Message.obtain(activity.handler, 2, error);
                    // The request string is expected to hold a plain integer, since it is parsed
                    // into arg1.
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
