/*
 * Maps taps on the account safety list to actions by row position. Rows 0, 3 and 5 start screens,
 * rows 2 and 4 start screens for a result with request codes 4 and 3, and row 1 toggles the logon
 * lock through requestSwitch. Positions above 5 do nothing.
 */
package com.vellavik.kzsecprotect.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vellavik.kzsecprotect.activity.AccountManagerActivity;
import com.vellavik.kzsecprotect.activity.AccountRemarkActivity;
import com.vellavik.kzsecprotect.activity.GameLoginLockActivity;
import com.vellavik.kzsecprotect.activity.ModifyPasswordActivity;
import com.vellavik.kzsecprotect.activity.UnBindAccountActivity;
import com.vellavik.kzsecprotect.adapter.AccountSafeAdapter;

final class AccountSafeItemClickListener implements AdapterView.OnItemClickListener
{
	final AccountSafeFragment owner;

	AccountSafeItemClickListener(AccountSafeFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		boolean checked;
		Intent intent;
		switch(position)
		{
		case 0:
			intent = new Intent();
			intent.setClass(owner.context, AccountManagerActivity.class);
			owner.context.startActivity(intent);
			break;
		case 1:
			// Requests the opposite of the stored logon lock; the stored value itself changes only
			// when the server confirms, in AccountSafeHandler.
			checked = !owner.dataStore.getPreferenceStore().isLogonLock();
	    	owner.requestSwitch(AccountSafeAdapter.itemKeys[1], checked);
			break;
		case 2:
			intent = new Intent();
			intent.setClass(owner.context, GameLoginLockActivity.class);
			// Started from the fragment, so the result returns to
			// AccountSafeFragment.onActivityResult, which refreshes the list.
			owner.startActivityForResult(intent, 4);
			break;
		case 3:
			intent = new Intent();
			intent.setClass(owner.context, ModifyPasswordActivity.class);
			owner.context.startActivity(intent);
			break;
		case 4:
			intent = new Intent();
			intent.setClass(owner.getActivity(), AccountRemarkActivity.class);
			owner.startActivityForResult(intent, 3);
			break;
		case 5:
			intent = new Intent();
			intent.setClass(owner.getActivity(), UnBindAccountActivity.class);
			owner.context.startActivity(intent);
			break;

		}
	}

}
