/*
 * Forwards a cancel click to the ValidCodeDialog's cancelCallback with the dialog itself, without
 * checking the entered code; when no callback is set, nothing happens.
 */
package com.vellavik.kzsecprotect.view;

import android.view.View;

/**
 * 验证码点击取消监听器
 *
 */
final class ValidCodeCancelListener implements View.OnClickListener {
    final ValidCodeDialog dialog;

    ValidCodeCancelListener(ValidCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.cancelCallback != null) {
            dialog.cancelCallback.onAction(dialog);
        }
    }
}
