/*
 * Opens MessageInfromActivity for AccountSafeFragment after the delayed post; request code 0 makes
 * the fragment refresh its message badge when that screen returns.
 */
package com.vellavik.kzsecprotect.fragment;

import android.content.Intent;

import com.vellavik.kzsecprotect.activity.MessageInfromActivity;

final class OpenMessageInfromRunnable
        implements Runnable
{

    final AccountSafeFragment owner;

    OpenMessageInfromRunnable(AccountSafeFragment accountSafeFragment)
    {
        owner = accountSafeFragment;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent(owner.getActivity(), MessageInfromActivity.class);
        owner.startActivityForResult(intent, 0);
    }
}
