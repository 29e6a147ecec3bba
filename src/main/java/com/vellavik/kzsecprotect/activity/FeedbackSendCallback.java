package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

/**
 * Maps the feedback submit status to handler messages. Statuses 1 and 2 send the failure id with
 * different text; any other status sends nothing.
 */
final class FeedbackSendCallback implements HttpResultCallback {
    final FeedbackActivity activity;

    FeedbackSendCallback(FeedbackActivity feedbackactivity) {
        activity = feedbackactivity;
    }

    @Override
    public final void onResult(int i, String s, String s1) {
        Message message2;
        if (i == 0) {
            Handler handler3 = activity.handler;
            handler3.sendEmptyMessage(R.id.id_handler_feedback_send_succ);
        } else if (i == 1) {
            Handler handler4 = activity.handler;
            Message message1 = Message.obtain(handler4, R.id.id_handler_feedback_send_failed, "\u63d0\u4ea4\u5931\u8d25");
            message1.sendToTarget();
        } else if (i == 2) {
            Handler handler2 = activity.handler;
            String s2 = activity.getResources().getString(R.string.network_failed_tip_text_string);
            message2 = Message.obtain(handler2, R.id.id_handler_feedback_send_failed, s2);
            message2.sendToTarget();
        }
    }
}
