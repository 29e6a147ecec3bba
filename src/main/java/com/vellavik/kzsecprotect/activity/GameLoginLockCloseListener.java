/*
 * Close-button handler that returns result code 4 to the caller before finishing
 * GameLoginLockActivity.
 */
package com.vellavik.kzsecprotect.activity;

import android.view.View;

final class GameLoginLockCloseListener implements android.view.View.OnClickListener {
    final GameLoginLockActivity activity;

    GameLoginLockCloseListener(GameLoginLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // setResult has to come before finish for the code to reach the caller.
        activity.setResult(4);
        activity.finish();
    }
}
