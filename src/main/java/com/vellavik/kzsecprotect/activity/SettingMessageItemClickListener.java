/*
 * Toggles the tapped row's SettingItemView and refreshes the list adapter so the change is drawn.
 */
package com.vellavik.kzsecprotect.activity;

import android.view.View;
import android.widget.AdapterView;

import com.vellavik.kzsecprotect.control.SettingItemView;

final class SettingMessageItemClickListener implements AdapterView.OnItemClickListener {
	final SettingMessageActivity activity;

	SettingMessageItemClickListener(SettingMessageActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast requires every row view of this list to be a SettingItemView; any other view
		// throws ClassCastException.
		SettingItemView itemView = (SettingItemView)view;
		itemView.toggle();
		this.activity.adapter.notifyDataSetChanged();
	}
}
