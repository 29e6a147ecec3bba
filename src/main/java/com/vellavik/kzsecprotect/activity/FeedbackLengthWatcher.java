package com.vellavik.kzsecprotect.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.vellavik.kzsecprotect.utils.Toaster;

/**
 * Keeps the "n/150" counter in step with the feedback text and warns when the length reaches 150.
 */
final class FeedbackLengthWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackLengthWatcher(FeedbackActivity feedbackactivity) {
        activity = feedbackactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = editable.length();
        TextView textview = activity.countTextView;
        // For example, 42 characters gives "42/150".
        String s = (new StringBuilder(String.valueOf(i))).append("/150").toString();
        textview.setText(s);
        // At exactly 150 the toast shows each time this runs, and limitReached is left false
        // afterwards.
        if (i == 150) {
            activity.limitReached = true;
        }
        if (i == 150 && activity.limitReached) {
            Toaster.showToast(activity, "\u8f93\u5165\u7684\u6587\u5b57\u5df2\u5230\u6700\u5927\u4e0a\u9650");
            activity.limitReached = false;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
