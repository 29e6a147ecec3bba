/*
 * Parses the account-status JSON for AccountManagerActivity. On errorCode 0 and Error "0" it
 * writes the locks, the phone number and the last-logon data through activity.accountManager; it
 * reads no AwLock or gw2Lock. A missing BindMobileNumber posts what=3 with the tag to
 * activity.handler, and any other failure is only logged.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class AccountManagerInfoCallback implements HttpResultCallback
{
    final AccountManagerActivity activity;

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
                // Non-"0" Error codes are dropped, and no message reaches the handler.
                if ("0".equals(obj.getString("Error")))
                {
                    String couponLock = obj.getString("CouponLock");
                    String passwordLock = obj.getString("PasswordLock");
                    // Starts as null, so a missing key, which makes getString throw, leaves it
                    // null for the check below.
                    String bindMobileNumber = null;
                    try
                    {
                        bindMobileNumber = obj.getString("BindMobileNumber");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Posts what=3 with the request tag as obj and stores nothing from this
                    // response.
                    if (bindMobileNumber == null)
                    {
                        Message.obtain(activity.handler, 3, tag).sendToTarget();
                        Log.d("MainActivity", "Token Failed");
                    } else
                    {
                        // These keys are required. A missing one throws to the outer catch before
                        // any setter runs, and the stored values stay as they were.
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
                            // The "off" default makes a missing RemoteLock store false.
                            remoteLock = "off";
                        }
                        activity.accountManager.getPreferenceStore().setLastLogonIp(lastLogonIp);
                        activity.accountManager.getPreferenceStore().setLastLogonLoc(lastLogonLocation);
                        activity.accountManager.setCurrentMobile(bindMobileNumber);
                        // A lock is true only for the exact "on". RemoteLock is compared ignoring
                        // case, so "ON" turns it on, while "ON" for CouponLock stores false.
                        activity.accountManager.getPreferenceStore().setCouponLock("on".equals(couponLock));
                        activity.accountManager.getPreferenceStore().setPasswordLock("on".equals(passwordLock));
                        activity.accountManager.getPreferenceStore().setLogonLock("on".equals(logonLock));
                        activity.accountManager.getPreferenceStore().setLastLogonTime(lastLogonTime);
                        activity.accountManager.getPreferenceStore().setRemoteLogonLock("on".equalsIgnoreCase(remoteLock));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    AccountManagerInfoCallback(AccountManagerActivity activity)
    {
        this.activity = activity;
    }
}
