/*
 * Settings list row with a caption, an optional icon, an optional description and either a forward
 * arrow or a CustomSwitchView. It inflates its layout, caches the child views, gives the switch a
 * SettingSwitchListener bound to this row and starts in arrow mode. Callers set a key and an
 * AccountSwitchListener; toggle flips the switch and reports the new state together with that key.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.AccountSwitchListener;

public final class SettingItemView extends RelativeLayout {

	private String key;
	private TextView captionText;
	private ImageView captionImage;
	private TextView descText;
	private ImageView nextImage;
	private ImageView newImage;
	private CustomSwitchView switchView;
	private AccountSwitchListener listener;
	
	public SettingItemView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.setting_listview_item_view, this);
		captionText = (TextView) findViewById(R.id.setting_listview_item_caption);
		captionImage = (ImageView) findViewById(R.id.setting_listview_item_icon);
		descText = (TextView) findViewById(R.id.setting_listview_item_desc);
		nextImage = (ImageView) findViewById(R.id.setting_listview_item_next_image);
		newImage = (ImageView) findViewById(R.id.setting_listview_item_new_image);
		switchView = (CustomSwitchView) findViewById(R.id.setting_listview_item_switch);
		switchView.setListener(new SettingSwitchListener(this));
		// Starts with the switch hidden and the arrow shown; setShowSwitch(true) swaps them.
		setShowSwitch(false);
	}
	
	public final void toggle() {
		boolean check = switchView.isChecked();
		switchView.setChecked(!check);
		if (listener != null) {
			// Reports !check, the value just set; with a null listener the report is simply
			// skipped.
			listener.onSwitchChanged(key, !check);
		}
	}
	
	public final void setCaptionText(int caption) {
		captionText.setText(caption);
	}
	
	public final void setListener(AccountSwitchListener listener) {
		this.listener = listener;
	}
	
	public final void setKey(String key) {
		this.key = key;
	}
	
	public final void setCaptionImageVisible(boolean visible) {
		if(visible) {
			captionImage.setVisibility(View.VISIBLE);
		} else {
			captionImage.setVisibility(View.GONE);
		}
	}
	
	public final void setDescText(String desc) {
		// A null or empty description hides the text view instead of showing blank space.
		if(desc != null && desc.length() > 0) {
			descText.setVisibility(View.VISIBLE);
			descText.setText(desc);
		} else {
			descText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike toggle, this sets the state without calling the AccountSwitchListener.
	 */
	public final void setChecked(boolean checked) {
		Log.d("SettingListView", "SetCheck, Param:" + key + " Checked:" + checked);
		switchView.setChecked(checked);
	}
	
	public final void setShowSwitch(boolean show) {
		// Keeps exactly one of the switch and the arrow visible.
		if (show) {
			switchView.setVisibility(View.VISIBLE);
			nextImage.setVisibility(View.GONE);
		} else {
			switchView.setVisibility(View.GONE);
			nextImage.setVisibility(View.VISIBLE);
		}
	}
}
