package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.AccountManagerItemView;
import com.vellavik.kzsecprotect.data.AccountCredentials;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the stored accounts with masked user names, and marks the row whose id equals
 * MessageManager.currentAccountId.
 */
public final class AccountManagerAdapter extends BaseAdapter {
	private Context context;
	private List accounts;
	private MessageManager dataManager;

	public AccountManagerAdapter(Context context) {
		super();
		accounts = new ArrayList();
		this.context = context;
		dataManager = ((KZSecApplication) context.getApplicationContext())
				.getMessageManager();
		refreshAccounts();
	}

	public final void refreshAccounts() {
		// The list is emptied before loadAccounts receives it, so afterwards it holds only what
		// that call leaves in it.
		accounts.clear();
		dataManager.loadAccounts(accounts);
		// Logs each entry's masked user name at debug level, as the list shows it. Nothing displayed
		// depends on this loop.
		Iterator iterator = accounts.iterator();
		do {
			if (!iterator.hasNext())
				break;
			AccountCredentials account = (AccountCredentials) iterator.next();
			Log.d("AccountManagerAdapter", (new StringBuilder("item:"))
					.append(SystemUtils.maskAccount(account.getUserName())).toString());
		} while (true);
	}

	public final int getCount() {
		return accounts.size();
	}

	public final Object getItem(int position) {
		return accounts.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AccountManagerItemView itemView;
		// A reused convertView is cast directly, so this adapter must only ever be handed
		// AccountManagerItemView rows.
		if (convertView == null)
			itemView = new AccountManagerItemView(context);
		else
			itemView = (AccountManagerItemView) convertView;
		itemView.setName(SystemUtils.maskAccount(((AccountCredentials) accounts
				.get(position)).getUserName()));
		String accountToken = ((AccountCredentials) accounts.get(position))
				.getAccountId();
		itemView.setCaption(dataManager.getPreferenceStore().getAccountCaption(
				accountToken));
		// Every bind sets the image, 0 included, so a recycled row never keeps another account's
		// selection mark.
		if (((AccountCredentials) accounts.get(position)).getAccountId().equals(
				MessageManager.currentAccountId)) {
			itemView.setSelectedImage(R.drawable.account_manager_select);
		} else {
			itemView.setSelectedImage(0);
		}
		return itemView;
	}
}
