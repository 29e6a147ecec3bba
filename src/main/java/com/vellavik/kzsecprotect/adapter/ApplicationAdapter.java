/*
 * Shows one row per application record from the shared MessageManager. Each bind fills the title,
 * body, icon, link and a formatted size into an ApplicationItemView, reusing recycled rows.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.ApplicationItemView;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.data.AppRecord;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 软件控制
 * 
 */
public final class ApplicationAdapter extends BaseAdapter {
	/**
	 * Rows mirror dataManager.getApps(), which is fetched again on each call, so count and
	 * items follow whatever that list currently holds.
	 */
	public ApplicationAdapter(Context context) {
		this.context = context;
		dataManager = ((KZSecApplication) context.getApplicationContext())
				.getMessageManager();
	}

	@Override
	public final int getCount() {
		return dataManager.getApps().size();
	}

	@Override
	public final Object getItem(int position) {
		return dataManager.getApps().get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ApplicationItemView itemView = null;
		// A recycled row is cast back to ApplicationItemView. This holds as long as the list only
		// ever receives views that this adapter created.
		if (convertView == null) {
			itemView = new ApplicationItemView(context);
		} else {
			itemView = (ApplicationItemView) convertView;
		}
		// Every displayed field is set on each bind, so a recycled row keeps nothing from the
		// record it showed before.
		final AppRecord record = (AppRecord) dataManager.getApps()
				.get(position);

		itemView.setTitle(record.getTitle());
		itemView.setDesc(record.getBody());
		itemView.loadIcon(record.getIconFile());
		itemView.setPath(record.getLink());

		// The record's raw size goes through SystemUtils.formatFileSize before it is displayed.
		itemView.setSize(SystemUtils.formatFileSize(record.getSize()));

		return itemView;
	}

	private Context context;
	private MessageManager dataManager;
}
