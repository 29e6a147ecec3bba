package com.vellavik.kzsecprotect.activity;

import android.view.View;

/**
 * Closes the feedback success screen when its close view is tapped.
 */
final class FeedbackSuccCloseListener implements android.view.View.OnClickListener {
    final FeedbackSuccActivity activity;

    FeedbackSuccCloseListener(FeedbackSuccActivity feedbacksuccactivity) {
        activity = feedbacksuccactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
