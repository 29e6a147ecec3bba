/*
 * Bridges view clicks to the account manager screen: it keeps the activity given at construction
 * and hands it to the static opener on each click, ignoring the clicked view.
 */
package com.vellavik.kzsecprotect.activity;

import android.view.View;

/**
 * Every click, whatever the view, is forwarded to AccountManagerActivity.openAddAccount.
 */
final class AccountManagerClickListener implements View.OnClickListener {
	final AccountManagerActivity accountActivity;

	AccountManagerClickListener(AccountManagerActivity accountActivity)
    {
        this.accountActivity=accountActivity;
    }

	@Override
	public final void onClick(View view)
    {
        AccountManagerActivity.openAddAccount(this.accountActivity);
    }
}
