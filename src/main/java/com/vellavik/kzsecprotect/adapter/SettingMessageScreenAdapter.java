/*
 * Shows four message filter switches, for system, logon, coupon and game messages. Their checked
 * state comes from typed preference getters on the shared MessageManager. No listener is attached
 * to the rows in this adapter.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.SettingItemView;
import com.vellavik.kzsecprotect.data.MessageManager;

/**
 * 消息屏蔽
 * 
 */
public final class SettingMessageScreenAdapter extends BaseAdapter {
	public SettingMessageScreenAdapter(Context context) {
		this.context = context;
		dataManager = ((KZSecApplication) context.getApplicationContext())
				.getMessageManager();

	}

	@Override
	public final int getCount() {
		return titles.length;

	}

	@Override
	public final Object getItem(int i) {
		return null;

	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SettingItemView itemView = null;
		// setShowSwitch is called only when a row is created, and a recycled row keeps that
		// setting. Key, title and checked state are reset on every bind.
		if (convertView == null) {
			itemView = new SettingItemView(context);
			itemView.setShowSwitch(true);
		} else {
			itemView = (SettingItemView) convertView;
		}
		itemView.setKey(keys[position]);
		itemView.setCaptionText(titles[position]);
		boolean checked = false;

		// A position outside 0 to 3 would leave checked false, but getCount limits the rows to the
		// four titles.
		switch (position) {
		case 0:
			checked = dataManager.getPreferenceStore().isSystemMsg();
			break;
		case 1:
			checked = dataManager.getPreferenceStore().isLogonMsg();
			break;
		case 2:
			checked = dataManager.getPreferenceStore().isCouponMsg();
			break;
		case 3:
			checked = dataManager.getPreferenceStore().isGameMsg();
			break;
		}

		itemView.setChecked(checked);
		return itemView;
	}

	private Context context;
	private MessageManager dataManager;
	private static final int[] titles = { R.string.setting_message_screen_system_msg_string,
											R.string.setting_message_screen_logon_msg_string,
											R.string.setting_message_screen_coupon_msg_string,
											R.string.setting_message_screen_game_notify_msg_string };
	/**
	 * Parallel with titles. keys[position] is set on each row as its key.
	 */
	private static final String[] keys = { "setSystemMsg", "setLogonMsg",
			"setCouponMsg", "setGameMsg" };
}
