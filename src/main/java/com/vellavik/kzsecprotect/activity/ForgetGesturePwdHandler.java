/*
 * Receives password-verification results from ForgetGesturePwdValidateCallback and applies them to
 * ForgetGesturePwdActivity.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

final class ForgetGesturePwdHandler extends Handler {
    final ForgetGesturePwdActivity activity;

    ForgetGesturePwdHandler(ForgetGesturePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // The loading dialog is closed for every message and its reference cleared, so a later
        // message finds it null and skips this step.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            ForgetGesturePwdActivity.clearLoadingDialog(activity);
        }
        switch (message.what) {
            case R.id.id_handler_message_valid_user_failed:
                // On failure, obj is already display text.
                Toaster.showToast(activity.getApplicationContext(), (String)message.obj);
                break;
            case R.id.id_handler_message_valid_user_succ:
                // On success, obj is the token, or an empty string when the server sent none.
                String token = (String)message.obj;
                ForgetGesturePwdActivity.onPasswordVerified(activity, token);
                break;
            default:
                break;
        }
    }
}
