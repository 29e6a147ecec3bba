/*
 * Forwards a cancel-button click to the dialog's cancelCallback, passing the dialog itself; when
 * no callback is set, the click does nothing.
 */
package com.vellavik.kzsecprotect.view;

import android.view.View;

/**
 * 取消按钮的点击监听
 *
 */
final class CommonAlertCancelListener implements View.OnClickListener {
    final CommonAlertDialog dialog;

    CommonAlertCancelListener(CommonAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.cancelCallback != null) {
            dialog.cancelCallback.onAction(dialog);
        }
    }
}
