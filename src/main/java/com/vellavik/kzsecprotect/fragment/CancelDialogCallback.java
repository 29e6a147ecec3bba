/*
 * Cancel action of SafeLogonFragment's no-network QR dialog; it only dismisses the dialog.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class CancelDialogCallback implements CommonAlertCallback
{

	final SafeLogonFragment owner;

	CancelDialogCallback(SafeLogonFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public final void onAction(Dialog dialog)
	{
		dialog.dismiss();
	}
}
