/*
 * Dialog click handler for MainActivity. It defers closing the dialog by posting a
 * DelayedDismissTask 250 ms later on a Handler tied to the calling thread's Looper.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.DialogInterface;
import android.os.Handler;

final class DelayedDismissClickListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        (new Handler()).postDelayed(new DelayedDismissTask(this, dialog), 250L);
    }

    DelayedDismissClickListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
