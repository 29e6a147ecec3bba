/*
 * Dispatches result messages for AccountManagerActivity on the handler's thread, mapping what 1,
 * 2, 4 and 5 to the activity's static helpers.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

final class AccountManagerHandler extends Handler {
    final AccountManagerActivity activity;

    AccountManagerHandler(AccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // The progress dialog is dismissed for every message, including codes with no case, which
        // get nothing else.
        AccountManagerActivity.dismissProgressDialog(activity);
        switch (message.what) {
            case 1:
                AccountManagerActivity.syncAndOpenMain(activity);
                break;

            case 2:
                String errorCode = (String) message.obj;
                // obj carries the error code string, and arg1 is passed through unchanged.
                AccountManagerActivity.showAccountUnbindTip(activity, errorCode, message.arg1);
                break;
            case 4:
                String request = (String) message.obj;
                AccountManagerActivity.handleExitAccount(activity, request);
                break;
            case 5:
                String responseMessage = (String) message.obj;
                AccountManagerActivity.handleExitAccountFailed(activity, responseMessage);
                break;
        }
    }
}
