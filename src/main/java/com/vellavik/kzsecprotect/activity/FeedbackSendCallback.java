/*
 * Maps the HTTP result code of a feedback post onto messages for FeedbackActivity's handler, so
 * the UI reacts on the handler's thread.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

final class FeedbackSendCallback implements HttpResultCallback {
    final FeedbackActivity activity;

    FeedbackSendCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errorCode, String tag, String result) {
        // Any code other than 0, 1 or 2 posts no message at all.
        if (errorCode == 0) {
            activity.handler.sendEmptyMessage(R.id.id_handler_feedback_send_succ);
        } else if (errorCode == 1) {
            // Code 1 posts a fixed failure text and code 2 posts the network-failure string
            // resource, both under the same failure id.
            Message.obtain(activity.handler, R.id.id_handler_feedback_send_failed, "\u63d0\u4ea4\u5931\u8d25").sendToTarget();
        } else if (errorCode == 2) {
            String networkFailed = activity.getResources().getString(R.string.network_failed_tip_text_string);
            Message.obtain(activity.handler, R.id.id_handler_feedback_send_failed, networkFailed).sendToTarget();
        }
    }
}
