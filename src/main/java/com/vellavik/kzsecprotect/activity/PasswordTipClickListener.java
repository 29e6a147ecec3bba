package com.vellavik.kzsecprotect.activity;

import android.view.View;

import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * Click handler for the password tip. It calls SystemUtils.simulateBackKey and touches nothing
 * else.
 */
final class PasswordTipClickListener implements android.view.View.OnClickListener
{
	final ModifyPasswordActivity activity;

	PasswordTipClickListener(ModifyPasswordActivity activity)
    {
		this.activity = activity;
    }

	@Override
	public final void onClick(View view)
    {
		SystemUtils.simulateBackKey();
    }
}
