package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.view.CommonAlertCallback;

/**
 * Confirm action for a bind from a QR scan. It sends qrCode and thirdType through thirdBind with
 * the current account id, token and account name.
 */
final class QrBindConfirmListener implements CommonAlertCallback {
    final String qrCode;
    final CaptureActivity activity;
    final String thirdType;

    QrBindConfirmListener(CaptureActivity activity, String qrCode, String thirdType) {
        this.qrCode = qrCode;
        this.thirdType = thirdType;
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
        // This replaces any earlier progress dialog on the activity. The confirm dialog itself is
        // not dismissed here.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.qrcode_logon_bind_string));
        activity.progressDialog.show();
        new AccountApi().thirdBind(new QrBindCallback(this), MessageManager.currentAccountId,
                activity.session.getToken(), activity.session.getCurrentAccountName(), qrCode, thirdType);
    }
}
