/*
 * Flips one message-notification preference per list row, then redraws the list so the rows show
 * the new state. Each case reads the current flag and writes its negation. For example, position 1
 * with isLogonMsg true stores setLogonMsg(false).
 */
package com.vellavik.kzsecprotect.activity;

import android.view.View;
import android.widget.AdapterView;

final class SettingMessageScreenItemClickListener implements AdapterView.OnItemClickListener {
	final SettingMessageScreenActivity activity;

	SettingMessageScreenItemClickListener(SettingMessageScreenActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// each position toggles its own screen option
		switch(position) {
			case 0:
				boolean enabled = true;
				if(this.activity.appSession.getPreferenceStore().isSystemMsg()) {
					enabled = false;
				}

				this.activity.appSession.getPreferenceStore().setSystemMsg(enabled);
				break;
			case 1:
				enabled = true;
				if(this.activity.appSession.getPreferenceStore().isLogonMsg()) {
					enabled = false;
				}

				this.activity.appSession.getPreferenceStore().setLogonMsg(enabled);
				break;
			case 2:
				enabled = true;
				if(this.activity.appSession.getPreferenceStore().isCouponMsg()) {
					enabled = false;
				}

				this.activity.appSession.getPreferenceStore().setCouponMsg(enabled);
				break;
			case 3:
				enabled = true;
				if(this.activity.appSession.getPreferenceStore().isGameMsg()) {
					enabled = false;
				}

				this.activity.appSession.getPreferenceStore().setGameMsg(enabled);
		}

		// Runs for every position, including positions outside 0 to 3, which change nothing.
		this.activity.adapter.notifyDataSetChanged();

	}
}
