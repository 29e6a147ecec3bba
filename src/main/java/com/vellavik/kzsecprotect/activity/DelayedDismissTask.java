/*
 * Runnable posted 250 ms after a dialog click. It dismisses the dialog and sets
 * MainActivity.firstLaunch, which MainTabChangeListener reads and clears on the next tab change
 * without a current account.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.DialogInterface;

final class DelayedDismissTask implements Runnable
{
    final DialogInterface dialog;
    final DelayedDismissClickListener parent;

    @Override
    public final void run()
    {
        dialog.dismiss();
        MainActivity.firstLaunch = true;
    }

    DelayedDismissTask(DelayedDismissClickListener listener, DialogInterface dialog)
    {
        parent = listener;
        this.dialog = dialog;
    }
}
