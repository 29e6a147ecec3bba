package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

/**
 * Confirm action for a bind from a QR scan. It sends accountName and verifyCode through thirdBind
 * with the current account id, token and account name.
 */
final class QrBindConfirmListener implements CommonAlertCallback {
    final String accountName;
    final CaptureActivity activity;
    final String verifyCode;

    QrBindConfirmListener(CaptureActivity activity1, String s, String s1) {
        accountName = s;
        verifyCode = s1;
        activity = activity1;
    }

    @Override
    public final void onAction(Dialog dialog) {
        // This replaces any earlier progress dialog on the activity. The confirm dialog itself is
        // not dismissed here.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.qrcode_logon_bind_string));
        activity.progressDialog.show();
        AccountApi accountapi = new AccountApi();
        HttpResultCallback httpresultcallback = new QrBindCallback(this);
        String s = MessageManager.currentAccountId;
        String s1 = activity.session.getCurrentAccountName();
        String s2 = activity.session.getToken();
        accountapi.thirdBind(httpresultcallback, s, s2, s1, accountName, verifyCode);
    }
}
