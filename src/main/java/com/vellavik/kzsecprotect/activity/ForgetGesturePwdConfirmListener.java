/*
 * Confirm action for ForgetGesturePwdActivity's dialog: it closes the dialog, then starts
 * verification with the text typed into passwordInput.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.ValidCodeCallback;

final class ForgetGesturePwdConfirmListener implements ValidCodeCallback {
    final ForgetGesturePwdActivity activity;

    ForgetGesturePwdConfirmListener(ForgetGesturePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        dialog.dismiss();
        // The text is read after dismiss, so passwordInput must still hold it at that point.
        String password = activity.passwordInput.getText().toString();
        ForgetGesturePwdActivity.startVerify(activity, password);
    }
}
