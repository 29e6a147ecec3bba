/*
 * OK action for SafeLogonFragment's informational alerts, such as the logon-lock and account-limit
 * notices; it only dismisses the dialog.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class DismissDialogCallback implements CommonAlertCallback
{

	final SafeLogonFragment owner;

	DismissDialogCallback(SafeLogonFragment fragment)
	{
		owner = fragment;
	}
	@Override
	public final void onAction(Dialog dialog)
	{
		dialog.dismiss();
	}
}
