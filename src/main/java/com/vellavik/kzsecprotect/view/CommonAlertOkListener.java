/*
 * On an OK click, clears the cancel button's selection, then hands the dialog to okCallback if one
 * is set; the listener itself never dismisses the dialog.
 */
package com.vellavik.kzsecprotect.view;

import android.view.View;

/**
 * 点击ok按钮的监听
 *
 */
final class CommonAlertOkListener implements View.OnClickListener {
    final CommonAlertDialog dialog;

    CommonAlertOkListener(CommonAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancelButton.setSelected(false);
        if (dialog.okCallback != null) {
            dialog.okCallback.onAction(dialog);
        }
    }
}
