/*
 * Caches one message row's child views and its current url, so rebinding and clicks avoid repeated
 * view lookups.
 */
package com.vellavik.kzsecprotect.adapter;

import android.view.View;
import android.widget.TextView;

final class MessageViewHolder {
	final MessageCenterAdapter adapter;

	MessageViewHolder(MessageCenterAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	View moreLayout;
	TextView contentView;
	TextView regionCaptionView;
	TextView regionView;
	TextView timeView;
	TextView sourceView;
	String url;

}
