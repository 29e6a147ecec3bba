/*
 * Clears the OK button's selected state on the owning SimpleAlertDialog on every focus change of
 * the cancel button, whether focus is gained or lost.
 */
package com.vellavik.kzsecprotect.view;

import android.view.View;

/**
 * 取消按钮焦点变化监听器
 *
 */
final class SimpleAlertCancelFocusListener implements View.OnFocusChangeListener {
    final SimpleAlertDialog dialog;

    SimpleAlertCancelFocusListener(SimpleAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        dialog.okButton.setSelected(false);
    }
}
