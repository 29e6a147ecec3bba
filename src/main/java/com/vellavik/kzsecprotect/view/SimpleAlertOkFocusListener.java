/*
 * When the SimpleAlertDialog's OK button gains focus, clears the cancel button's selected state,
 * which the dialog sets at construction; losing focus changes nothing.
 */
package com.vellavik.kzsecprotect.view;

import android.view.View;

/**
 * OK按钮的焦点改变监听
 *
 */
final class SimpleAlertOkFocusListener implements View.OnFocusChangeListener {
    final SimpleAlertDialog dialog;

    SimpleAlertOkFocusListener(SimpleAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 首选项变化，则第一个按钮选择和第二个按钮选择状态需要变化
            dialog.cancelButton.setSelected(false);
        }
    }
}
