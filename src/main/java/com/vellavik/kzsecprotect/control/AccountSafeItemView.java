/*
 * Builds one row of the account-safety list: it inflates a fixed layout into itself, keeps the
 * caption image, caption text, description text and arrow image it finds there, and lets callers
 * fill or hide them. The text setters take either a literal string or a string resource id.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;

public final class AccountSafeItemView extends RelativeLayout {

	private ImageView   captionImage;
	private TextView    captionText;
	private TextView     descText;
	private ImageView    nextImage;
	
	public AccountSafeItemView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.account_safe_listview_item_view, this);
		captionImage = (ImageView) findViewById(R.id.account_safe_listview_item_caption_image);
		captionText  = (TextView) findViewById(R.id.account_safe_listview_item_caption_text);
		descText = (TextView) findViewById(R.id.account_safe_listview_item_desc_text);
		nextImage = (ImageView) findViewById(R.id.account_safe_listview_item_next_image);
	}

	/**
	 * Both views go to GONE, so the row gives up their space; no method here makes them visible
	 * again.
	 */
	public final void hideArrowAndDesc() {
		nextImage.setVisibility(View.GONE);
		descText.setVisibility(View.GONE);
	}
	
	/**
	 * The caption image is made visible first, and the drawable is then applied as its background,
	 * not as its image source.
	 */
	public final void setCaptionImage(int drawable) {
		captionImage.setVisibility(View.VISIBLE);
		captionImage.setBackgroundResource(drawable);
	}
	
	public final void setCaptionText(String caption) {
		captionText.setText(caption);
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
