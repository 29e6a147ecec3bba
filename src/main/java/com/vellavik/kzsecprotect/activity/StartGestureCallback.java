/*
 * Checks a drawn gesture against the stored start password. A match resets the failure count,
 * opens the screen chosen by the activity's gestureSource and finishes. A miss takes one attempt
 * off the stored failure count and then either shows the remaining attempts in red or hands off to
 * onRetriesExhausted.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.GestureListener;
import com.vellavik.kzsecprotect.utils.Toaster;

final class StartGestureCallback implements GestureListener {
    final StartGestureActivity activity;

    StartGestureCallback(StartGestureActivity activity) {
        this.activity = activity;
    }

    /**
     * A drawn gesture equal to the stored start password passes. gestureSource picks the target: 1
     * opens the main screen, 2 redraws with validtype 6, and 3 clears the password.
     */
    public final void onGestureFinished() {
        String gesture = this.activity.lockView.getPattern();
        Log.d("StartGestureActivity", "Gesture entered");
        // getPattern must not return null here, because calling equals on null throws.
        if(gesture.equals(this.activity.messageManager.getPreferenceStore().getGesturePwd())) {
            Intent intent = new Intent();
            switch(this.activity.gestureSource) {
                case 1:
                    this.activity.logoImage.setEnabled(true);
                    intent.setClass(this.activity, MainActivity.class);
                    break;
                case 2:
                    intent.setClass(this.activity, OpenLockDrawActivity.class);
                    intent.putExtra("validtype", 6);
                    break;
                case 3:
                    this.activity.messageManager.getPreferenceStore().setGesturePwd("");
                    intent.setClass(this.activity, OpenLockActivity.class);
                    Toaster.showToast(this.activity.getApplicationContext(), "启动密码删除成功");
                    break;
            }

            // Reset on every match, so earlier misses no longer count toward exhausting the
            // retries.
            this.activity.messageManager.getPreferenceStore().resetGestureFailedCount();
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            // wrong gesture uses up one attempt
            int remaining = this.activity.messageManager.getPreferenceStore().getGestureFailedCount() - 1;
            this.activity.messageManager.getPreferenceStore().setGestureFailedCount(remaining);
            // For example, a stored count of 3 becomes 2 and shows a tip with 2. A stored count of
            // 1 becomes 0 and exhausts the retries, as does any count already at 0 or below.
            if(remaining <= 0) {
                StartGestureActivity.onRetriesExhausted(this.activity);
            } else {
                String tip = "输入错误，还能尝试" + remaining + "次";
                this.activity.tipText.setTextColor(this.activity.getResources().getColor(R.color.gesture_password_tip_text_red_font_color));
                this.activity.tipText.setText(tip);
            }
        }

    }
}
