/*
 * Shows five notification switches and saves their changes. Each row is a SettingItemView keyed by
 * keys[position], and this adapter is itself the rows' switch listener. onSwitchChanged maps the
 * key to one typed preference setter, redraws, and also stores the value by key through setSwitch.
 * getView reads the typed getters back. titles, keys and defaultHints are parallel arrays of
 * length five.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.SettingItemView;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.datainterface.AccountSwitchListener;

/**
 * 通知管理
 * 
 */
public final class SettingMessageAdapter extends BaseAdapter implements
		AccountSwitchListener {
	public SettingMessageAdapter(Context context) {
		this.context = context;
		dataManager = ((KZSecApplication) context.getApplicationContext())
				.getMessageManager();
	}

	@Override
	public final void onSwitchChanged(String switchName, boolean checked) {
		Log.d("SettingMessageAdapter", "SwitchName:" + switchName
				+ "  checked : " + checked);
		// A null key is ignored entirely. An unknown non-null key skips the typed setters but
		// still redraws and still stores the value through setSwitch.
		if (switchName != null) {
			if (switchName.equals(keys[0])) {
				dataManager.getPreferenceStore().setRecvMsgNotify(checked);
			} else if (switchName.equals(keys[1])) {
				dataManager.getPreferenceStore().setActiveMsgNotify(checked);
			} else if (switchName.equals(keys[2])) {
				dataManager.getPreferenceStore().setSoundNotify(checked);
			} else if (switchName.equals(keys[3])) {
				dataManager.getPreferenceStore().setShakeNotify(checked);
			} else if (switchName.equals(keys[4])) {
				dataManager.getPreferenceStore().setNightNotify(checked);
			}
			// The redraw is requested before setSwitch, but getView reads the typed values,
			// which are already updated above.
			notifyDataSetChanged();
			dataManager.getPreferenceStore().setSwitch(switchName,
					checked);
		}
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
		boolean checked = false;
		Log.d("settingmessageadapter", "position:" + position);
		SettingItemView itemView = null;
		// The listener is attached only to new rows; recycled rows already carry it. Of the two
		// caption image calls, the later one wins, so the caption image ends up hidden.
		if (convertView == null) {
			itemView = new SettingItemView(context);
			itemView.setCaptionImageVisible(true);
			itemView.setListener(this);
			itemView.setCaptionImageVisible(false);
		} else {
			itemView = (SettingItemView) convertView;
		}
		// Key and checked state are applied again on every bind, because a recycled row may have
		// shown another position.
		itemView.setShowSwitch(true);
		itemView.setKey(keys[position]);

		switch (position) {
		case 0:
			checked = dataManager.getPreferenceStore().isRecvMsgNotify();
			break;
		case 1:
			checked = dataManager.getPreferenceStore().isActiveMsgNotify();
			break;
		case 2:
			checked = dataManager.getPreferenceStore().isSoundNotify();
			break;
		case 3:
			checked = dataManager.getPreferenceStore().isShakeNotify();
			break;
		case 4:
			checked = dataManager.getPreferenceStore().isNightNotify();
			break;
		}
		itemView.setChecked(checked);
		itemView.setCaptionText(titles[position]);
		// Only row 4 has a hint, the 22:00 to 8:00 quiet window. The other rows get empty text.
		itemView.setDescText(defaultHints[position]);
		return itemView;
	}

	private Context context;
	private MessageManager dataManager;
	private static final int[] titles = { R.string.setting_message_list_recv_msg_notify,
											R.string.setting_message_list_activity_msg_notify,
											R.string.setting_message_list_sound_notify,
											R.string.setting_message_list_shake_notify,
											R.string.setting_message_list_night_not_disturb };
	/**
	 * These strings are what the listener receives and what setSwitch stores under. getView sets
	 * the same strings on the rows, so the two must stay matched.
	 */
	private static final String[] keys = { "setRecvMsgNotify",
			"setActiveMsgNotify", "setSoundNotify", "setShakeNotify",
			"setNightNotify" };
	private static final String[] defaultHints = { "", "", "", "",
			"22点-8点之间不发通知" };
}
