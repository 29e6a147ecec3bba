package com.vellavik.kzsecprotect.view;

import android.app.Dialog;

/**
 * 简单提示框按钮的回调
 *
 */
public interface SimpleAlertCallback {
    // 动作回调接口
    public void onAction(Dialog dialog);
}
