/*
 * Handles MainActivity's dynamic-info response. On errorCode 0 and Error "0" it stores the letter
 * table, DxTime, the public key and the offset between server and local clock, then posts what=1
 * so MainActivityHandler notifies the account listener and requests account status. Any other
 * Error posts what=2 with the code as obj and the numeric tag as arg1. Transport and JSON failures
 * are only logged.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class DynamicInfoCallback implements HttpResultCallback
{
    final MainActivity activity;

    @Override
    public final void onResult(int errorCode, String tag, String result)
    {
        if (errorCode == 0)
        {
            JSONTokener tokener = new JSONTokener(result);
            try
            {
                JSONObject obj = (JSONObject) tokener.nextValue();
                String error = obj.getString("Error");
                if ("0".equals(error))
                {
                    // All four keys are required. A missing one throws JSONException, and none of
                    // them is stored.
                    String publicKey = obj.getString("PublicKey");
                    String dxTime = obj.getString("DxTime");
                    String baseTime = obj.getString("BaseTime");
                    // Whitespace around the letter table is trimmed before it is stored.
                    String letterTable = obj.getString("LetterTable").trim();
                    activity.appData.getPreferenceStore().setLetterTable(letterTable);
                    activity.appData.getPreferenceStore().setDxTime(Long.parseLong(dxTime));
                    activity.appData.getPreferenceStore().setPublicKey(publicKey);
                    // offset between server time and local clock
                    long timeOffset = Long.parseLong(baseTime) - System.currentTimeMillis();
                    // For example, BaseTime 1000600 read when the local clock shows 1000000 stores
                    // 600. A negative value means the device clock is ahead of the server.
                    activity.appData.getPreferenceStore().setDxInterval(timeOffset);
                    Message.obtain(activity.handler, 1, null).sendToTarget();
                    Log.d("MainActivity", "Token valid");
                } else
                {
                    Message message = Message.obtain(activity.handler, 2, error);
                    // The tag must be a decimal integer string; it reaches showDeviceLogonTip as
                    // arg1.
                    message.arg1 = Integer.parseInt(tag);
                    message.sendToTarget();
                    Log.d("MainActivity", "Token Failed");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Log.d("MainActivity", "Server response failed:" + result);
            }
        } else
        {
            Log.d("MainActivity", "GetDynamicInfo failed");
        }
    }

    DynamicInfoCallback(MainActivity activity)
    {
        this.activity = activity;
    }
}
