package com.vellavik.kzsecprotect.activity;

import android.view.View;

import com.vellavik.kzsecprotect.utils.SystemUtils;

final class OpenLockDrawClearListener implements View.OnClickListener {
	private final OpenLockDrawActivity activity;

	OpenLockDrawClearListener(OpenLockDrawActivity activity) {
		this.activity = activity;
	}

	/**
	 * A click only starts background work through SystemUtils and does not touch the drawing.
	 */
	public final void onClick(View view) {
		SystemUtils.startBackgroundWork();
	}
}
