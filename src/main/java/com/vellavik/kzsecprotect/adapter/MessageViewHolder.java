package com.vellavik.kzsecprotect.adapter;

import android.view.View;
import android.widget.TextView;

final class MessageViewHolder {
	final MessageCenterAdapter adapter;

	private MessageViewHolder(MessageCenterAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * The byte argument only selects this constructor. Its value is ignored.
	 */
	MessageViewHolder(MessageCenterAdapter adapter, byte unused) {
		this(adapter);
	}

	View moreLayout;
	TextView contentView;
	TextView regionCaptionView;
	TextView regionView;
	TextView timeView;
	TextView sourceView;
	/**
	 * The row's link, read by MessageItemClickListener on click.
	 */
	String url;

}
