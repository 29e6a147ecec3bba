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
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        // 4 is KEYCODE_BACK, and repeats are ignored. Returning false leaves normal Back handling
        // to the dialog.
        if (i == 4 && keyevent.getRepeatCount() == 0)
        {
            MainActivity.firstLaunch = true;
        }
        return false;
    }

    DialogBackKeyListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
