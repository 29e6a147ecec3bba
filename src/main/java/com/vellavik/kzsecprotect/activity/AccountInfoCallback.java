/*
 * Parses the account-status JSON returned to MainActivity. It copies the lock switches, the bound
 * phone number and the last-logon details into activity.appData and its preference store. A
 * nonzero errorCode, an Error other than "0" or JSON that will not parse changes nothing. A
 * response without BindMobileNumber instead posts what=3 with the tag to activity.handler, which
 * MainActivityHandler passes to showMobileUnbindTip.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class AccountInfoCallback implements HttpResultCallback
{
    /**
     * Supplies the appData that receives the parsed values and the handler for the failure
     * message; it is set once in the constructor.
     */
    final MainActivity activity;

    @Override
    public final void onResult(int errorCode, String tag, String result)
    {
        Log.d("MainActivity", "GetAccountInfo, Response:" + result);
        if (errorCode == 0)
        {
            JSONTokener tokener = new JSONTokener(result);
            try
            {
                JSONObject obj = (JSONObject) tokener.nextValue();
                // Only Error "0" is processed. CouponLock and PasswordLock are required, so if
                // either is missing a JSONException skips every store below.
                if ("0".equals(obj.getString("Error")))
                {
                    String couponLock = obj.getString("CouponLock");
                    String passwordLock = obj.getString("PasswordLock");
                    // AwLock and gw2Lock are optional. When absent they stay null, and
                    // "on".equals(null) later stores false for them.
                    String awLock;
                    try
                    {
                        awLock = obj.getString("AwLock");
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                        awLock = null;
                    }
                    String gw2Lock;
                    try
                    {
                        gw2Lock = obj.getString("gw2Lock");
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                        gw2Lock = null;
                    }
                    String bindMobileNumber;
                    try
                    {
                        bindMobileNumber = obj.getString("BindMobileNumber");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        bindMobileNumber = null;
                    }
                    // A missing phone number posts a token failure instead of a result, so none of
                    // the values read so far are saved.
                    if (bindMobileNumber == null)
                    {
                        Message.obtain(activity.handler, 3, tag).sendToTarget();
                        Log.d("MainActivity", "Token Failed");
                    } else
                    {
                        // These four keys are required. If one is missing, the exception goes to
                        // the outer catch before any setter runs, and the stored values stay as
                        // they were.
                        String logonLock = obj.getString("LogonLock");
                        String lastLogonTime = obj.getString("LastLogonTime");
                        String lastLogonIp = obj.getString("LastLogonIP");
                        String lastLogonLocation = obj.getString("LastLogonLocation");
                        String remoteLock;
                        try
                        {
                            remoteLock = obj.getString("RemoteLock");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // A missing RemoteLock defaults to "off", which stores false.
                            remoteLock = "off";
                        }
                        activity.appData.getPreferenceStore().setLastLogonIp(lastLogonIp);
                        activity.appData.getPreferenceStore().setLastLogonLoc(lastLogonLocation);
                        activity.appData.setCurrentMobile(bindMobileNumber);
                        // Each lock is stored as true only for the exact string "on", so "ON" or
                        // "1" store false. RemoteLock alone is compared ignoring case, so "On"
                        // gives true there.
                        activity.appData.getPreferenceStore().setCouponLock("on".equals(couponLock));
                        activity.appData.getPreferenceStore().setPasswordLock("on".equals(passwordLock));
                        activity.appData.getPreferenceStore().setLogonLock("on".equals(logonLock));
                        activity.appData.getPreferenceStore().setLastLogonTime(lastLogonTime);
                        activity.appData.getPreferenceStore().setRemoteLogonLock("on".equalsIgnoreCase(remoteLock));
                        activity.appData.getPreferenceStore().setGameAwLock("on".equals(awLock));
                        activity.appData.getPreferenceStore().setGw2Lock("on".equals(gw2Lock));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    AccountInfoCallback(MainActivity activity)
    {
        this.activity = activity;
    }
}
