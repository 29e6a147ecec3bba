/*
 * Invoked with the dialog after a correct code is entered or cancel is clicked.
 */
package com.vellavik.kzsecprotect.view;

import android.app.Dialog;

/**
 * 验证码回调函数
 *
 */
public interface ValidCodeCallback {
    public void onAction(Dialog dialog);
}
