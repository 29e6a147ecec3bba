/*
 * Click listener that closes UserHelpActivity on any click, without looking at which view was
 * clicked.
 */
package com.vellavik.kzsecprotect.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {


    final UserHelpActivity activity;

    FinishClickListener(UserHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
