/*
 * Builds three switch rows for product login protection. Each row's checked state comes from a
 * matching preference: row 0 from isPasswordLock, row 1 from isGameAwLock and row 2 from
 * isGw2Lock. Each row reports toggles, tagged with its key, through the listener given to the
 * constructor. Every bind creates a fresh LockItemView and ignores convertView, and every row
 * hides its description.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.LockItemView;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.datainterface.AccountSwitchListener;

/**
 * 登陆保护列表区域
 * 
 */
public final class LoginSafeAdapter extends BaseAdapter {
	public LoginSafeAdapter(Context context, AccountSwitchListener listener) {
		this.context = context;
		this.listener = listener;
		dataManager = ((KZSecApplication) context.getApplicationContext())
				.getMessageManager();
	}

	@Override
	public final int getCount() {
		// itemTitles and itemKeys are both indexed by position and must stay in step.
		return itemTitles.length;

	}

	@Override
	public final Object getItem(int i) {
		return null;

	}

	@Override
	public final long getItemId(int position) {
		return position;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// itemView stays null for any position outside 0 to 2, so getView returns null for those
		// positions.
		LockItemView itemView = null;
		switch (position) {
		case 0: {
			itemView = new LockItemView(context);
			itemView.setCaptionText(itemTitles[position]);
			itemView.setKey(itemKeys[position]);
			itemView.hideDesc();
			itemView.setListener(listener);
			itemView.setChecked(dataManager.getPreferenceStore()
					.isPasswordLock());
			return itemView;
		}
		case 1: {
			itemView = new LockItemView(context);
			itemView.setCaptionText(itemTitles[position]);
			itemView.setKey(itemKeys[position]);
			itemView.setListener(listener);
			itemView.hideDesc();
			if (position == 1) {
				itemView.setChecked(dataManager.getPreferenceStore()
						.isGameAwLock());
			}
			return itemView;
		}
		// Case 2 has no return of its own. It leaves the switch and returns itemView at the end of
		// the method.
		case 2: {
			itemView = new LockItemView(context);
			itemView.setCaptionText(itemTitles[position]);
			itemView.setKey(itemKeys[position]);
			itemView.setListener(listener);
			itemView.hideDesc();
			if (position == 2) {
				itemView.setChecked(dataManager.getPreferenceStore()
						.isGw2Lock());
			}
		}
		}
		return itemView;
	}

	private static final int[] itemTitles = { R.string.login_safe_passport_string,
											  R.string.login_safe_zhuangjia_string,
											  R.string.login_safe_jiazhan_string };
	private Context context;
	private MessageManager dataManager;
	private AccountSwitchListener listener = null;
	/**
	 * These keys tell the listener which switch changed. Index 0 pairs with isPasswordLock, index
	 * 1 with isGameAwLock and index 2 with isGw2Lock.
	 */
	public static final String[] itemKeys = { "passportlock", "zhuangjialock",
			"gw2lock" };
}
