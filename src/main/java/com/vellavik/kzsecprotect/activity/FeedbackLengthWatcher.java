/*
 * Keeps FeedbackActivity's character counter in step with the feedback text and shows a limit
 * toast when the length reaches 150.
 */
package com.vellavik.kzsecprotect.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellavik.kzsecprotect.utils.Toaster;

final class FeedbackLengthWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackLengthWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int length = editable.length();
        // The counter is rewritten after every edit; for example, 12 characters shows "12/150".
        // The 150 is hard-coded here rather than read from the view.
        activity.countTextView.setText(length + "/150");
        // At exactly 150 the toast shows each time this runs, and limitReached is left false
        // afterwards.
        if (length == 150) {
            activity.limitReached = true;
        }
        if (length == 150 && activity.limitReached) {
            Toaster.showToast(activity, "\u8f93\u5165\u7684\u6587\u5b57\u5df2\u5230\u6700\u5927\u4e0a\u9650");
            activity.limitReached = false;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher and
     * are left empty.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
