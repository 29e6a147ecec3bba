package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

/**
 * Confirm action for a scanned QR logon. It shows progress on the activity, then sends the scanned
 * code with the current account id, token and account name.
 */
final class QrLogonConfirmListener implements CommonAlertCallback {
    final CaptureActivity activity;
    final String qrCode;

    QrLogonConfirmListener(CaptureActivity activity, String qrCode) {
        this.activity = activity;
        this.qrCode = qrCode;
    }

    @Override
    public final void onAction(Dialog dialog) {
        AccountApi accountApi = new AccountApi();
        // This replaces any earlier progress dialog on the activity. The reply comes back through
        // QrLogonCallback.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.qrcode_logon_logon_string));
        activity.progressDialog.show();
        accountApi.qrCodeLogon(new QrLogonCallback(this), MessageManager.currentAccountId,
                activity.session.getToken(), qrCode, activity.session.getCurrentAccountName());
        // The confirm dialog closes as soon as the request is issued, without waiting for the
        // reply.
        dialog.dismiss();
    }
}
