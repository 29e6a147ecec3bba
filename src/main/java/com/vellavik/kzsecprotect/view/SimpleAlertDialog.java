/*
 * Builds a minimal non-cancelable alert from the simple_alter_dialog layout, with a caption,
 * content and two buttons that both start hidden. setOkButton reveals the OK button and stores its
 * callback. Click and focus listeners in the same package share the button and callback fields and
 * read the callbacks at click time.
 */
package com.vellavik.kzsecprotect.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 通用提示框，最简单的样式实现
 *
 */
public final class SimpleAlertDialog extends Dialog {
    SimpleAlertCallback okCallback;
    SimpleAlertCallback cancelCallback;

    Button okButton;

    Button cancelButton;

    private TextView captionText;

    private TextView contentText;

    public SimpleAlertDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.simple_alter_dialog, null);
        captionText = (TextView) rootView.findViewById(R.id.custom_alert_dialog_caption_text);
        contentText = (TextView) rootView.findViewById(R.id.custom_alert_dialog_content_text);
        okButton = (Button) rootView.findViewById(R.id.custom_alert_dialog_button_ok);
        // Both buttons start GONE, and setOkButton is what makes OK appear, so a dialog shown
        // without calling it has no OK button.
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new SimpleAlertOkListener(this));
        okButton.setOnFocusChangeListener(new SimpleAlertOkFocusListener(this));
        cancelButton = (Button) rootView.findViewById(R.id.custom_alert_dialog_button_cancel);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new SimpleAlertCancelListener(this));
        cancelButton.setOnFocusChangeListener(new SimpleAlertCancelFocusListener(this));
        // Cancel starts selected. The OK focus and click listeners clear this flag, and the cancel
        // focus listener clears OK's.
        cancelButton.setSelected(true);
        setContentView(rootView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics displayMetrics = SystemUtils.getDisplayMetrics(getContext());
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.activity_padding_left);
        // The width is the screen width minus twice the left padding, for example 1080 - 2 * 32 =
        // 1016 px.
        layoutParams.width = displayMetrics.widthPixels - padding * 2;
        getWindow().setAttributes(layoutParams);
        // The back key and outside touches cannot close it, so a button callback must dismiss it.
        setCancelable(false);
    }

    /**
     * 设置标题
     *
     * @param caption 要设置显示的标题
     */
    public final void setCaption(String caption) {
        captionText.setText(caption);
    }

    /**
     * 设置OK按钮
     *
     * @param okName     文本显示名称
     * @param okCallback 回调函数
     */
    public final void setOkButton(String okName, SimpleAlertCallback okCallback) {
        okButton.setText(okName);
        this.okCallback = okCallback;
        // A null callback still shows the button; clicking it then only clears the cancel button's
        // selection.
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置正文
     *
     * @param content 要设置显示的正文
     */
    public final void setContent(String content) {
        contentText.setText(content);
    }

}
