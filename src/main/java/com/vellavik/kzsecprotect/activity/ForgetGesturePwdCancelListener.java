/*
 * Cancel action for a ValidCodeCallback dialog in ForgetGesturePwdActivity; it closes the dialog
 * and leaves the activity unchanged.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.ValidCodeCallback;

final class ForgetGesturePwdCancelListener implements ValidCodeCallback {
    final ForgetGesturePwdActivity activity;

    ForgetGesturePwdCancelListener(ForgetGesturePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        dialog.dismiss();
    }
}
