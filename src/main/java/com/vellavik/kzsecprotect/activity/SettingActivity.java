/*
 * Lists the settings entries from SettingAdapter and maps each tapped position to an action.
 * Positions 0 to 4 and 7 open an activity, 5 asks the host MainActivity to check for an update,
 * and 6 opens the help page through ACTION_VIEW. onAttach stores the host for case 5. onResume
 * records the page visit and redraws the list.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.SettingAdapter;
import com.vellavik.kzsecprotect.network.PageStatistics;

public class SettingActivity extends BaseFragment {
	
	private SettingAdapter mAdapter;
	private MainActivity mMainActivity;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_setting, null);
		inflater.getContext();
		ListView lv = (ListView)v.findViewById(R.id.setting_listview);
		mAdapter = new SettingAdapter(inflater.getContext());
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Cleared only for position 5, which starts no activity.
				boolean bActivity = true;
				switch(position) {
				case 0:
					intent.setClass(getActivity(), SettingMessageActivity.class);
					break;
				case 1:
					intent.setClass(getActivity(), MessageCenterActivity.class);
					// The message center opens with messagetype 0.
					intent.putExtra("messagetype", 0);
					break;
				case 2:
					intent.setClass(getActivity(), OpenLockActivity.class);
					break;
				case 3:
					intent.setClass(getActivity(), ApplicationNotifyActivity.class);
					break;
				case 4:
					intent.setClass(getActivity(), FeedbackActivity.class);
					break;
				case 5:
					// 更新
					bActivity = false;
					Log.d("SettingActivity", "Check version");
					// Depends on mMainActivity, which onAttach sets before any click can arrive.
					mMainActivity.checkForUpdate(false);
					break;
				case 6:
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("http://help.example/help.html");
					intent.setData(uri);
					break;
				case 7:
					intent.setClass(getActivity(), SettingAboutActivity.class);
					break;
				
				}
				if ( bActivity) {
					getActivity().startActivity(intent);
				}
			}
		});
        return v;			
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be MainActivity.
		mMainActivity = (MainActivity)activity;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageStatistics.LeavePage("Setting");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.entryPage("Setting");
		// Redraws the rows from the adapter each time the page returns to the foreground.
		mAdapter.notifyDataSetChanged();
	}
}
