/*
 * Retry button for the no-network screen: each click checks connectivity and starts StartActivity
 * again only when a network is available, otherwise it does nothing.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.view.View;

import com.vellavik.kzsecprotect.utils.SystemUtils;

final class NoNetworkRetryListener implements View.OnClickListener {
	final NoNetworkActivity activity;

	NoNetworkRetryListener(NoNetworkActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		boolean networkAvailable = SystemUtils.isNetworkAvailable(this.activity.getApplicationContext());
		// This screen is not finished here, so it stays beneath the new start screen.
		if(networkAvailable) {
			this.activity.startActivity(new Intent(this.activity, StartActivity.class));
		}

	}
}
