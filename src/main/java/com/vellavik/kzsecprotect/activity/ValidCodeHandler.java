/*
 * Runs on the handler's thread and turns each result posted by the code-request and code-check
 * callbacks into UI changes on ValidCodeActivity: toasts, clearing the code field, refreshing the
 * countdown, or leaving via returnToMain or openBindMobile. Countdown ticks share the same handler
 * and only refresh the countdown.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

/**
 * Handles every result message for ValidCodeActivity. Each message but a timer tick first closes
 * any progress dialog and re-enables submit.
 */
final class ValidCodeHandler extends Handler {

    final ValidCodeActivity activity;

    ValidCodeHandler(ValidCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // A timer tick leaves a pending request alone: its dialog stays and submit stays disabled.
        if (message.what != R.id.id_handler_message_get_code_timer) {
            // The dialog may be null, for example when a code was sent with no check pending.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                ValidCodeActivity.clearProgressDialog(activity);
            }
            activity.validButton.setEnabled(true);
        }
        // Ids with no case here still get the dismiss and re-enable above, and nothing else.
        switch (message.what) {
            case R.id.id_handler_message_get_mobile_code_succ:
                // recordSendTime comes first, so refreshCountdown runs after this send is stored.
                activity.messageManager.recordSendTime();
                Toaster.showToast(activity.getApplicationContext(), (String) message.obj);
                activity.refreshCountdown();
                break;

            // Both dynamic-info success and mobile-code success leave through returnToMain.
            case R.id.id_handler_get_dynamic_info_succ:
                ValidCodeActivity.returnToMain(activity);
                break;
            case R.id.id_handler_get_dynamic_info_failed:
                Toaster.showToast(activity.getApplicationContext(), "获取动态信息出错");
                activity.validButton.setEnabled(true);
                break;
            case R.id.id_handler_message_get_mobile_code_failed:
                // A failed mobile-code request also empties the code field; the email counterpart
                // below only shows a toast.
                activity.codeEdit.setText("");
                Toaster.showToast(activity.getApplicationContext(), (String) message.obj);
                break;
            case R.id.id_handler_message_valid_mobile_code_succ:
                ValidCodeActivity.returnToMain(activity);
                break;
            case R.id.id_handler_message_valid_mobile_code_failed:
                // A rejected mobile code empties the entry field before the server's text is shown
                // as a toast.
                activity.codeEdit.setText("");
                Toaster.showToast(activity.getApplicationContext(), (String) message.obj);
                activity.validButton.setEnabled(true);
                break;

            case R.id.id_handler_message_get_code_timer:
                // Ticks only redraw the countdown; nothing in this handler schedules the next
                // tick.
                activity.refreshCountdown();
                break;

            case R.id.id_handler_message_get_email_code_succ:
                // Email-code success mirrors mobile-code success: the send time is recorded, the
                // text is shown as a toast and the countdown is refreshed.
                activity.messageManager.recordSendTime();
                Toaster.showToast(activity.getApplicationContext(), (String) message.obj);
                activity.refreshCountdown();
                break;
            case R.id.id_handler_message_get_email_code_failed:
                Toaster.showToast(activity.getApplicationContext(), (String) message.obj);
                break;
            case R.id.id_handler_message_valid_email_code_succ:
                // A checked email code leads to openBindMobile rather than back to the main
                // screen.
                ValidCodeActivity.openBindMobile(activity);
                break;
            case R.id.id_handler_message_valid_email_code_failed:
                Toaster.showToast(activity.getApplicationContext(), (String) message.obj);
                activity.validButton.setEnabled(true);
                break;
        }
    }
}
