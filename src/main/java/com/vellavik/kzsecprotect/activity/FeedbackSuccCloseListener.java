package com.vellavik.kzsecprotect.activity;

import android.view.View;

/**
 * Closes the feedback success screen when its close view is tapped.
 */
final class FeedbackSuccCloseListener implements android.view.View.OnClickListener {
    final FeedbackSuccActivity activity;

    FeedbackSuccCloseListener(FeedbackSuccActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
