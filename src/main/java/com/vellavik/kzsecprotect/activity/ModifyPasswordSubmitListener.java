/*
 * Submit handler for ModifyPasswordActivity. It reads the account field and three password fields
 * and validates them, showing a toast on each failure. It then shows a waiting dialog and calls
 * AccountApi.modifyPassword with the current account id and session token. The result arrives in a
 * ModifyPasswordResponseCallback bound to this listener.
 */
package com.vellavik.kzsecprotect.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.Toaster;

final class ModifyPasswordSubmitListener implements android.view.View.OnClickListener
{
	final ModifyPasswordActivity activity;

	ModifyPasswordSubmitListener(ModifyPasswordActivity activity)
    {
		this.activity = activity;
    }

	@Override
	public final void onClick(View view)
    {
		String account = activity.accountView.getText().toString().trim();
		// The old password is not trimmed, so any spaces in it are sent as typed; the other three
		// fields are trimmed.
		String oldPassword = activity.olderPasswordEdit.getText().toString();
		String newPassword = activity.newPasswordEdit.getText().toString().trim();
		String confirmPassword = activity.validPasswordEdit.getText().toString().trim();
		Log.d("modifypassword", "\u4FEE\u6539\u5BC6\u7801");
		// The account and the old password must both be non-empty before anything else is checked.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(oldPassword))
        {
			Toaster.showToast(activity, "\u8BF7\u586B\u5199\u5B8C\u6574\u7528\u6237\u4FE1\u606F");
			return;
        }
		if (oldPassword == null || newPassword == null || confirmPassword == null)
        {
			Toaster.showToast(activity.getApplicationContext(), "\u8BF7\u8F93\u5165\u5BC6\u7801");
			return;
        }
		// Checks run in order: matching confirmation, then at least 6 characters after trimming.
		// For example, "abc123" and "abc124" fail on mismatch, and "abc12" typed twice fails on
		// length.
		if (newPassword.equals(confirmPassword))
        {
			if (newPassword.length() >= 6)
            {
				if (newPassword.trim().equals(confirmPassword))
                {
					// The waiting dialog is shown before the request is made.
					ModifyPasswordActivity.showWaitingDialog(activity);
					new AccountApi().modifyPassword(new ModifyPasswordResponseCallback(this), MessageManager.currentAccountId,
							activity.appSession.getToken(), account, oldPassword, newPassword);
                }
				else
                {
					Toaster.showToast(activity.getApplicationContext(), "\u5BC6\u7801\u9996\u5C3E\u4E0D\u80FD\u6709\u7A7A\u683C");
                }
            } else
            {
				Toaster.showToast(activity.getApplicationContext(), "\u5BC6\u7801\u957F\u5EA6\u6700\u5C11\u4E3A6\u4F4D");
            }
        } else
        {
			Toaster.showToast(activity.getApplicationContext(), "\u65B0\u5BC6\u7801\u4E24\u6B21\u8F93\u5165\u4E0D\u4E00\u6837\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165 ");
        }
    }
}
