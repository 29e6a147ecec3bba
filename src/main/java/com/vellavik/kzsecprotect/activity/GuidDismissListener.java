/*
 * Alert action for GuidActivity that only dismisses the dialog; the activity reference is stored
 * but not used in this class.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class GuidDismissListener implements CommonAlertCallback {
    final GuidActivity activity;

    GuidDismissListener(GuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        dialog.dismiss();
    }
}
