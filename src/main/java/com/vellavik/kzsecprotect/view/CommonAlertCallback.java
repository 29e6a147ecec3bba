package com.vellavik.kzsecprotect.view;

import android.app.Dialog;

/**
 * 确定和取消的监听回调
 *
 */
public interface CommonAlertCallback {
    // 动作回调接口
    public void onAction(Dialog dialog);
}
