/*
 * Dialog action for MainActivity that only closes the dialog it is given; onAction does not use
 * the stored activity field.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class DismissOnlyDialogCallback implements CommonAlertCallback
{
    final MainActivity activity;

    @Override
    public final void onAction(Dialog dialog)
    {
        dialog.dismiss();
    }

    DismissOnlyDialogCallback(MainActivity activity)
    {
        this.activity = activity;
    }
}
