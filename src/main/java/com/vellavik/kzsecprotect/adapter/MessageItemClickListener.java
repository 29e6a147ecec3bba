/*
 * Opens WebViewActivity with the url of a tapped message row. The url is read from the
 * MessageViewHolder stored as the clicked view's tag, and the adapter's inflater supplies the
 * context used to start the activity.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Intent;
import android.view.View;

import com.vellavik.kzsecprotect.activity.WebViewActivity;

final class MessageItemClickListener implements View.OnClickListener {
	final MessageCenterAdapter adapter;

	MessageItemClickListener(MessageCenterAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.inflater.getContext(), WebViewActivity.class);
		MessageViewHolder holder = (MessageViewHolder) v.getTag();
		intent.putExtra("url", holder.url);
		adapter.inflater.getContext().startActivity(intent);
	}
}
