/*
 * Shows the no-network screen, whose single button hands retrying to NoNetworkRetryListener.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;

import com.vellavik.kzsecprotect.R;

/**
 * 无网络activity
 */
public class NoNetworkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_network);

		findViewById(R.id.no_network_btn).setOnClickListener(
				new NoNetworkRetryListener(this));
	}
}
