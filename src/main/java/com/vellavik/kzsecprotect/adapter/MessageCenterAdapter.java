/*
 * Binds either messages (type 0) or logon logs (any other type) from the shared MessageManager
 * into rows inflated from message_item_view. Each row's child views are cached in a
 * MessageViewHolder kept as the row's tag. Each bind sets the content as HTML, the relative
 * receive time, the source and the url. The more link shows only when a url exists, and tapping it
 * lets MessageItemClickListener open that url. When showingNotice is true, row 0 shows the stored
 * CD-key notice instead, and later rows shift back by one data item.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.data.MessageItem;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public final class MessageCenterAdapter extends BaseAdapter {
	/**
	 * showingNotice starts false, so row 0 binds data item 0 like any other row.
	 */
	public MessageCenterAdapter(int type, Context context) {
		showingNotice = false;

		inflater = LayoutInflater.from(context);
		this.type = type;
		dataManager = ((KZSecApplication) context.getApplicationContext())
				.getMessageManager();

	}

	@Override
	public final int getCount() {
		Log.d("MessageCenterAdapter", "getcount, type:" + type);
		// type 0 selects messages and every other value selects logon logs. getCount, getItem and
		// getView all use this same choice.
		if (type == 0) {
			return dataManager.getMessages().size();
		} else {
			return dataManager.getLogonLogs().size();
		}
	}

	@Override
	public final Object getItem(int position) {
		if (type == 0) {
			return dataManager.getMessages().get(position);
		} else {
			return dataManager.getLogonLogs().get(position);
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder holder = null;
		// A new row looks up its child views once. The holder is stored both on the row and on the
		// more layout, and the click listener reads it back from the more layout.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item_view, null);
			holder = new MessageViewHolder(this);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.message_item_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.message_item_content);
			holder.sourceView = (TextView) convertView
					.findViewById(R.id.message_item_source);
			holder.moreLayout = convertView
					.findViewById(R.id.message_item_more_layout);
			holder.regionView = (TextView) convertView
					.findViewById(R.id.message_item_region);
			holder.regionCaptionView = (TextView) convertView
					.findViewById(R.id.message_item_region_caption_id);
			// Each created row gets one listener. The listener reads the url from the holder at
			// click time, so a recycled row needs no new listener.
			holder.moreLayout
					.setOnClickListener(new MessageItemClickListener(this));
			convertView.setTag(holder);
			holder.moreLayout.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		if (position == 0) {
			// 显示通知公告
			if (showingNotice) {
				String notice = dataManager.getPreferenceStore()
						.getCdKeyMessage();
				// The notice is rendered as HTML, and the more link is hidden for this row.
				holder.contentView.setText(Html.fromHtml(notice));
				holder.timeView.setText("获奖通知");
				holder.sourceView.setText("示例公司");
				holder.moreLayout.setVisibility(View.GONE);
			} else {
				MessageItem msgItem = null;
				if (type == 0) {
					// 消息中心
					msgItem = (MessageItem) dataManager.getMessages().get(
							position);
				} else {
					// 登录日志
					msgItem = (MessageItem) dataManager.getLogonLogs().get(
							position);
				}
				holder.contentView.setText(Html.fromHtml(msgItem.getContent()));
				holder.timeView.setText(SystemUtils.formatRelativeTime(msgItem
						.getRecvTime()));
				holder.url = msgItem.getUrl();
				holder.sourceView.setText(msgItem.getSource());
				// Region views are hidden on every item bind; the more link shows only for an item
				// with a url.
				holder.regionView.setVisibility(View.GONE);
				holder.regionCaptionView.setVisibility(View.GONE);
				holder.moreLayout.setVisibility(holder.url == null || holder.url.length() == 0 ? View.GONE : View.VISIBLE);
			}
			return convertView;
		} else {
			if (showingNotice) {
				// With the notice in row 0, row n shows data item n−1; for example, row 3 binds
				// item 2. getCount returns only the data list size.
				position--;
			}
			MessageItem msgItem = null;
			if (type == 0) {
				// 消息中心
				msgItem = (MessageItem) dataManager.getMessages()
						.get(position);
			} else {
				// 登录日志
				msgItem = (MessageItem) dataManager.getLogonLogs().get(position);
			}
			holder.contentView.setText(Html.fromHtml(msgItem.getContent()));
			holder.timeView.setText(SystemUtils.formatRelativeTime(msgItem
					.getRecvTime()));
			holder.url = msgItem.getUrl();
			holder.sourceView.setText(msgItem.getSource());
			holder.regionView.setVisibility(View.GONE);
			holder.regionCaptionView.setVisibility(View.GONE);
			// Visibility is set on every bind because a recycled row may come from an item whose
			// url state differs.
			holder.moreLayout.setVisibility(holder.url == null || holder.url.length() == 0 ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}

	private boolean showingNotice;
	/**
	 * Package-private so that MessageItemClickListener can get a context through it.
	 */
	LayoutInflater inflater;
	private MessageManager dataManager;
	private int type;
}
