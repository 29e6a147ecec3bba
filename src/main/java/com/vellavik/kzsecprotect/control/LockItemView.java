/*
 * Row of the account-safety list with an icon, a caption, a description and a CustomSwitchView. It
 * inflates its layout, caches the child views and registers itself as the switch's listener.
 * Callers fill the texts, set the icon and set the switch state through the setters.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.AccountSwitchListener;

public final class LockItemView extends RelativeLayout implements SwitchListener  {

	private String key;
	private AccountSwitchListener listener;
	
	private ImageView icon;
	private TextView captionText;
	private TextView descText;
	private CustomSwitchView switchView;
	
	public LockItemView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.account_safe_listview_item_lock_view, this);
		icon = (ImageView) findViewById(R.id.account_safe_listview_item_caption_image);
		captionText = (TextView) findViewById(R.id.account_safe_listview_item_caption_text);
		descText = (TextView) findViewById(R.id.account_safe_listview_item_desc_text);
		switchView = (CustomSwitchView) findViewById(R.id.account_safe_listview_item_switch);
		switchView.setListener(this);
	}
	
	/**
	 * The description goes GONE, not INVISIBLE, so the row gives up its space.
	 */
	public final void hideDesc() {
		descText.setVisibility(View.GONE);
	}
	
	/**
	 * The icon is made visible first, and the drawable is applied as its background.
	 */
	public final void setIcon(int drawable) {
		icon.setVisibility(View.VISIBLE);
		icon.setBackgroundResource(drawable);
	}
	
	public final void setListener(AccountSwitchListener listener) {
		this.listener = listener;
	}
	
	public final void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * Forwards to the switch; this class makes no listener call of its own here.
	 */
	public final void setChecked(boolean check) {
		switchView.setChecked(check);
	}
	
	public final void setCaptionText(int caption) {
		captionText.setText(caption);
	}
	
	public final void setDescText(String desc) {
		descText.setText(desc);
	}
	
	public final void setDescText(int desc) {
		descText.setText(desc);
	}

}
