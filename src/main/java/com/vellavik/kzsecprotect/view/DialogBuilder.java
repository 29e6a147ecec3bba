/*
 * Builds the bind-account prompt on a CommonAlertDialog from DialogFactory, with the title and
 * message set from string resources in the constructor. Each setter adds a button whose callback
 * forwards to a standard DialogInterface.OnClickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * so callers can use plain listeners. create focuses the OK button and shows the dialog, so the
 * setters belong before it.
 */
package com.vellavik.kzsecprotect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.DialogFactory;

/**
 * 提示绑定账号的对话框：确定和取消按钮交给调用者的监听，对话框由监听自己关闭。
 */
public final class DialogBuilder {

    private final CommonAlertDialog dialog;

    public DialogBuilder(Context context) {
        dialog = DialogFactory.createAlertDialog(context);
        dialog.setCaption(context.getString(R.string.bind_account_dialog_title));
        dialog.setContent(context.getString(R.string.bind_account_dialog_message));
    }

    public final DialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        dialog.setOkButton(dialog.getContext().getString(R.string.bind_account_dialog_ok),
                new ButtonCallback(listener, DialogInterface.BUTTON_POSITIVE));
        return this;
    }

    public final DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        dialog.setCancelButton(dialog.getContext().getString(R.string.bind_account_dialog_cancel),
                new ButtonCallback(listener, DialogInterface.BUTTON_NEGATIVE));
        return this;
    }

    /**
     * 创建并显示对话框
     */
    public final Dialog create() {
        dialog.focusOkButton();
        dialog.show();
        return dialog;
    }

    /**
     * Adapts CommonAlertCallback to OnClickListener, passing the dialog and the button code fixed
     * at construction.
     */
    private static final class ButtonCallback implements CommonAlertCallback {
        private final DialogInterface.OnClickListener listener;
        private final int which;

        ButtonCallback(DialogInterface.OnClickListener listener, int which) {
            this.listener = listener;
            this.which = which;
        }

        @Override
        public void onAction(Dialog dialog) {
            listener.onClick(dialog, which);
        }
    }
}
