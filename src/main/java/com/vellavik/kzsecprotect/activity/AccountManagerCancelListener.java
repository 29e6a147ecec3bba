/*
 * Cancel action for an AccountManagerActivity alert that only dismisses the dialog; the stored
 * activity reference is not read anywhere in this class.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class AccountManagerCancelListener implements CommonAlertCallback {
    final AccountManagerActivity activity;

    AccountManagerCancelListener(AccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        dialog.dismiss();
    }
}
