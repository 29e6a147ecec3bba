/*
 * Drives the two-draw setup of a gesture lock. The first finished gesture is kept in the
 * activity's lockPattern, and the second must match it before it is saved as the gesture password.
 * The activity's validType chooses what follows a match.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.GestureListener;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;

final class OpenLockDrawPatternCallback implements GestureListener {
	private final OpenLockDrawActivity activity;

	OpenLockDrawPatternCallback(OpenLockDrawActivity activity) {
		this.activity = activity;
	}

	public final void onGestureFinished() {
		String pattern = this.activity.ninePointView.getPattern();
		// A null pattern or one of two characters or fewer counts as too short and clears
		// lockPattern, so the next draw starts over as a first draw.
		if(pattern != null && pattern.length() > 2) {
			if(this.activity.lockPattern == null) {
				this.activity.lockPattern = pattern;
				this.activity.tipText.setTextColor(this.activity.getResources().getColor(R.color.open_lock_draw_lock_tip_text_font_color));
				this.activity.tipText.setText(R.string.open_lock_draw_lock_retry_draw_string);
			} else if(this.activity.lockPattern.equals(pattern)) {
				this.activity.appSession.getPreferenceStore().setGesturePwd(pattern);
				// Type 2 goes on to the main screen and finishes. Type 6 reports a changed
				// password and any other type reports a newly set one, and both leave through a
				// simulated Back key.
				if(this.activity.validType == 2) {
					Intent intent = new Intent();
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				} else if(this.activity.validType == 6) {
					Toaster.showToast(this.activity.getApplicationContext(), "启动密码修改成功");
					SystemUtils.simulateBackKey();
				} else {
					SystemUtils.simulateBackKey();
					Toaster.showToast(this.activity.getApplicationContext(), "启动密码设置成功");
				}
			} else {
				this.activity.tipText.setText(R.string.open_lock_draw_lock_draw_failed);
				this.activity.tipText.setTextColor(this.activity.getResources().getColor(R.color.activity_red_color));
			}
		} else {
			this.activity.lockPattern = null;
		}

	}
}
