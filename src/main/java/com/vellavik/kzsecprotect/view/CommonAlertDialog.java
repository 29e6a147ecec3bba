/*
 * Builds a two-button alert from the custom_alert_dialog layout and sizes its window from the
 * screen width. Callers fill in caption, content and buttons through the setters, then show it.
 * Clicks on either button go through package-private listeners that read okCallback or
 * cancelCallback at click time, so a callback set after construction still takes effect. The focus
 * listeners and focusOkButton clear the other button's selected state, so the highlight moves from
 * one button to the other rather than staying on both.
 */
package com.vellavik.kzsecprotect.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 通用提示框，包含标题、正文、确定和取消按钮。
 */
public final class CommonAlertDialog extends Dialog {
    /**
     * Read by CommonAlertOkListener and CommonAlertCancelListener on each click; while it is left
     * null, a click invokes nothing.
     */
    CommonAlertCallback okCallback;
    CommonAlertCallback cancelCallback;

    /**
     * Package-private because the focus and click listeners toggle its selected state directly.
     */
    TextView okButton;

    TextView cancelButton;

    private TextView captionText;

    private TextView contentText;

    public CommonAlertDialog(Context context) {
        super(context, R.style.Commondialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.custom_alert_dialog, null);
        captionText = (TextView) rootView.findViewById(R.id.custom_alert_dialog_caption_text);
        contentText = (TextView) rootView.findViewById(R.id.custom_alert_dialog_content_text);
        okButton = (TextView) rootView.findViewById(R.id.custom_alert_dialog_button_ok);
        // Window animations reuse the same style resource that is passed as the dialog theme.
        getWindow().setWindowAnimations(R.style.Commondialog);
        okButton.setOnClickListener(new CommonAlertOkListener(this));
        okButton.setOnFocusChangeListener(new CommonAlertOkFocusListener(this));
        cancelButton = (TextView) rootView.findViewById(R.id.custom_alert_dialog_button_cancel);
        cancelButton.setOnClickListener(new CommonAlertCancelListener(this));
        cancelButton.setOnFocusChangeListener(new CommonAlertCancelFocusListener(this));
        setContentView(rootView);
        // The width is the screen width minus three times the left activity padding. For example,
        // a 1080 px screen with 32 px padding gives 1080 - 96 = 984 px.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics displayMetrics = SystemUtils.getDisplayMetrics(getContext());
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.activity_padding_left);
        layoutParams.width = displayMetrics.widthPixels - padding * 3;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 将OK按钮聚焦
     */
    public final void focusOkButton() {
        // Cancel is cleared first so that only OK shows as selected; this changes the selected
        // state only, not real input focus.
        cancelButton.setSelected(false);
        okButton.setSelected(true);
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
    public final void setOkButton(String okName, CommonAlertCallback okCallback) {
        okButton.setText(okName);
        this.okCallback = okCallback;
        // The button is made visible on every call. A null callback still shows the button, but
        // clicking it then only clears the cancel selection.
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

    /**
     * 设置取消按钮
     *
     * @param cancelName     文本显示名称
     * @param cancelCallback 回调函数
     */
    public final void setCancelButton(String cancelName, CommonAlertCallback cancelCallback) {
        cancelButton.setText(cancelName);
        this.cancelCallback = cancelCallback;
        // As with setOkButton, a null callback leaves the button shown but does nothing on click.
        cancelButton.setVisibility(View.VISIBLE);
    }
}
