/*
 * Dialog click handler for MainActivity. It defers the bind step by posting a
 * DelayedBindAccountTask 250 ms later on a Handler tied to the calling thread's Looper.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.DialogInterface;
import android.os.Handler;

final class DelayedBindClickListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        (new Handler()).postDelayed(new DelayedBindAccountTask(this, dialog), 250L);
    }

    DelayedBindClickListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
