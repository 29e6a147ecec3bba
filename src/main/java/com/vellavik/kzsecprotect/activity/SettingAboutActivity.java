/*
 * Shows the about screen: the installed version name in a header, and a SettingAboutAdapter list
 * whose taps open help, start a version check or open feedback. The version check reports back as
 * messages to handler, which SettingAboutHandler turns into toasts. The back button sends a
 * simulated back key, so the screen closes the way a hardware back press closes it.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.SettingAboutAdapter;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.UpdateManager;

/**
 * 关于: the app version and the rows of SettingAboutAdapter (help, check version, feedback, about).
 */
public class SettingAboutActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Passed to the update check; its results arrive here as messages on the main thread.
	 */
	Handler handler = new SettingAboutHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, since Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);

		// If the package lookup fails, the version text keeps its layout value and only a stack
		// trace is printed.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.setting_about_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.setting_about_listview);
		listView.setAdapter(new SettingAboutAdapter(this));
		listView.setOnItemClickListener(this);
		findViewById(R.id.setting_about_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_about_back) {
			SystemUtils.simulateBackKey();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// positions follow SettingAboutAdapter's rows; the last row is this screen
		switch (position) {
		case 0:
			startActivity(new Intent(this, UserHelpActivity.class).putExtra("viewType", "help"));
			break;
		case 1:
			// The UpdateManager instance is not kept; its result comes back only through handler.
			new UpdateManager(this, handler, false);
			break;
		case 2:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		// Position 3 and any later row do nothing.
		default:
			break;
		}
	}
}
