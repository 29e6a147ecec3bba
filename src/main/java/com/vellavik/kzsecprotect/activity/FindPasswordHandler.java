/*
 * Applies find-password results on the handler's thread, for messages posted by
 * FindPasswordCaptchaCallback and FindPasswordNextCallback.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.ErrorMessages;
import com.vellavik.kzsecprotect.utils.Toaster;

final class FindPasswordHandler extends Handler {
    final FindPasswordActivity activity;

    FindPasswordHandler(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Every message, including an unknown what such as 0, first re-enables the next button and
        // dismisses loading, so each request ends with a usable form.
        activity.nextButton.setEnabled(true);
        FindPasswordActivity.dismissLoading(activity);
        switch (message.what) {
            case R.id.id_handler_message_find_user_create_iamge_succ:
                // captchaImageData holds the codeImg value stored by FindPasswordCaptchaCallback.
                activity.showCaptcha(activity.captchaImageData);
                break;

            case R.id.id_handler_message_find_user_network_failed:
                Toaster.showToast(activity.getApplicationContext(), "\u7f51\u5f20\u8fde\u63a5\u5931\u8d25");
                break;

            case R.id.id_handler_message_find_user_next_valid_failed: {
                // obj carries the raw server error code from FindPasswordNextCallback, and
                // ErrorMessages turns it into display text here.
                String errorCode = (String)message.obj;
                String errorText = ErrorMessages.getErrorMessage(errorCode);
                Toaster.showToast(activity.getApplicationContext(), errorText);
                break;
            }

            case R.id.id_handler_message_find_user_next_valid_succ:
                // This is reached only after FindPasswordNextCallback has stored the bound mobile
                // number and the new session on the activity.
                activity.goToValidCode();
                break;

            default:
                break;
        }
    }
}
