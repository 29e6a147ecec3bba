/*
 * Runnable posted by DelayedBindClickListener. It dismisses the dialog, sets
 * MainActivity.firstLaunch so the next tab change without an account resets the tabs, and opens
 * BindAccountActivity from the listener's activity.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class DelayedBindAccountTask implements Runnable
{
    final DialogInterface dialog;
    final DelayedBindClickListener parent;

    @Override
    public final void run()
    {
        dialog.dismiss();
        MainActivity.firstLaunch = true;
        Intent intent = new Intent();
        intent.setClass(parent.activity, BindAccountActivity.class);
        parent.activity.startActivity(intent);
    }

    DelayedBindAccountTask(DelayedBindClickListener listener, DialogInterface dialog)
    {
        parent = listener;
        this.dialog = dialog;
    }
}
