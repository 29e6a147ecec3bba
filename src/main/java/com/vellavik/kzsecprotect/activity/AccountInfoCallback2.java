/*
 * Parses an account-info JSON reply and, when it reports success, copies the account's lock flags,
 * last-logon details and bound mobile number into the activity's messageManager and its preference
 * store. Nothing is posted or stored unless serial is 0 and Error is "0". A reply without a bound
 * mobile number instead posts what 3, carrying the request, to activity.handler.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class AccountInfoCallback2 implements HttpResultCallback {

    final UnBindAccountActivity activity;

    AccountInfoCallback2(UnBindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int serial, final String request, final String response) {
        Log.d("MainActivity", "GetAccountInfo, Response:" + response);
        if (serial == 0) {
            final JSONTokener jsonParser = new JSONTokener(response);
            final JSONObject dataParamsObject;

            try {
                dataParamsObject = (JSONObject) jsonParser.nextValue();

                final String error = dataParamsObject.getString("Error");

                // Any other Error value is ignored: no message is posted and no store is touched.
                if ("0".equals(error)) {
                    final String couponLockStatus = dataParamsObject.getString("CouponLock");
                    final String passwordLockStatus = dataParamsObject.getString("PasswordLock");
                    // getString throws rather than returning null when a key is absent, so
                    // mobileNumber stays null only when BindMobileNumber is missing from the
                    // reply.
                    String mobileNumber = null;

                    try {
                        mobileNumber = dataParamsObject.getString("BindMobileNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mobileNumber == null) {
                        Message.obtain(activity.handler, 3, request).sendToTarget();
                        Log.d("MainActivity", "Token Failed");
                    } else {
                        // These four fields are required: a missing one throws to the outer catch
                        // before any setter below runs, so nothing is half stored.
                        final String vipLockStatus = dataParamsObject.getString("LogonLock");
                        final String vipLockTime = dataParamsObject.getString("LastLogonTime");
                        final String vipLockIP = dataParamsObject.getString("LastLogonIP");
                        final String vipLockLocation =
                                dataParamsObject.getString("LastLogonLocation");
                        // RemoteLock is optional; when it is absent, the default "off" makes
                        // setRemoteLogonLock receive false.
                        String remoteIsEnable = "off";

                        try {
                            remoteIsEnable = dataParamsObject.getString("RemoteLock");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        activity.messageManager.getPreferenceStore().setLastLogonIp(vipLockIP);
                        activity.messageManager.getPreferenceStore().setLastLogonLoc(vipLockLocation);
                        activity.messageManager.setCurrentMobile(mobileNumber);
                        // The three lock flags must match "on" exactly, so "ON" stores false here,
                        // while RemoteLock below is compared ignoring case.
                        activity.messageManager.getPreferenceStore().setCouponLock(("on".equals(couponLockStatus)));
                        activity.messageManager.getPreferenceStore().setPasswordLock(("on".equals(passwordLockStatus)));
                        activity.messageManager.getPreferenceStore().setLogonLock(("on".equals(vipLockStatus)));
                        activity.messageManager.getPreferenceStore().setLastLogonTime(vipLockTime);
                        activity.messageManager.getPreferenceStore()
                                .setRemoteLogonLock("on".equalsIgnoreCase(remoteIsEnable));
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON, or a missing Error, CouponLock or PasswordLock field, ends here
                // with nothing posted.
                e.printStackTrace();
            }
        }
    }
}
