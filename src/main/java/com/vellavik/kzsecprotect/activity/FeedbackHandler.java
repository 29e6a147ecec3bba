/*
 * Applies the outcome of a feedback submission, posted by FeedbackSendCallback, to
 * FeedbackActivity on the handler's thread.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

final class FeedbackHandler extends Handler {
    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case R.id.id_handler_feedback_send_failed:
                Toaster.showToast(activity.getApplicationContext(), (String)message.obj);
                // Re-enabling the button lets the user submit again after the failure text carried
                // in obj is shown.
                activity.submitButton.setEnabled(true);
                break;
            case R.id.id_handler_feedback_send_succ:
                Intent intent = new Intent(activity, FeedbackSuccActivity.class);
                activity.startActivity(intent);
                // Finishing after starting the success screen removes the feedback form from the
                // back stack.
                activity.finish();
                break;
            default:
                break;
        }
    }
}
