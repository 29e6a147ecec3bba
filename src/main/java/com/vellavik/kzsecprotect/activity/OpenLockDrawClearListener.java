package com.vellavik.kzsecprotect.activity;

import android.view.View;

import com.vellavik.kzsecprotect.utils.SystemUtils;

final class OpenLockDrawClearListener implements View.OnClickListener {
	private final OpenLockDrawActivity activity;

	OpenLockDrawClearListener(OpenLockDrawActivity activity) {
		this.activity = activity;
	}

	/**
	 * A click hands the screen a Back key through SystemUtils, as the hardware key does.
	 */
	public final void onClick(View view) {
		SystemUtils.simulateBackKey();
	}
}
