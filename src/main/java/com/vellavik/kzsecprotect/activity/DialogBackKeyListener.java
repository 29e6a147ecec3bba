package com.vellavik.kzsecprotect.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Re-arms firstLaunch when Back is pressed on the dialog.
 */
final class DialogBackKeyListener implements android.content.DialogInterface.OnKeyListener
{
    final MainActivity activity;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Repeats of Back are ignored. Returning false leaves normal Back handling
        // to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            MainActivity.firstLaunch = true;
        }
        return false;
    }

    DialogBackKeyListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
