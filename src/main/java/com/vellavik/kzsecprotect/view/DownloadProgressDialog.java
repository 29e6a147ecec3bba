/*
 * Shows a non-cancelable download-progress dialog built from the update_download_progress layout,
 * with a caption, content, a progress bar, a progress label and one cancel button. Callers set the
 * texts and the cancel listener once, then call setProgress and setProgressText repeatedly as the
 * download advances. The two calls are independent, so the label is never derived from the bar.
 * Because the dialog is not cancelable, closing it goes through the cancel listener or through
 * caller code.
 */
package com.vellavik.kzsecprotect.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 更新下载中的下载提示框
 *
 */
public final class DownloadProgressDialog extends Dialog {

    private Button cancelButton;
    private TextView captionText;
    private TextView contentText;
    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.Commondialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.update_download_progress, null);
        captionText = (TextView) rootView.findViewById(R.id.custom_alert_dialog_caption_text);
        contentText = (TextView) rootView.findViewById(R.id.custom_alert_dialog_content_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.custom_alert_dialog_update_progress);
        progressText = (TextView) rootView.findViewById(R.id.custom_alert_dialog_progress_text);
        cancelButton = (Button) rootView.findViewById(R.id.custom_alert_dialog_button_cancel);
        setContentView(rootView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = SystemUtils.getScreenWidth(getContext());
        DisplayMetrics displayMetrics = SystemUtils.getDisplayMetrics(getContext());
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.activity_padding_left);
        // The width is the screen width minus twice the left activity padding. For example, a 720
        // px screen with 24 px padding gives 720 - 48 = 672 px, a wider window than
        // CommonAlertDialog's three-padding rule.
        layoutParams.width = displayMetrics.widthPixels - padding * 2;

        getWindow().setWindowAnimations(R.style.Commondialog);
        getWindow().setAttributes(layoutParams);
        // The back key and outside touches cannot close it, so the user must use the cancel
        // button.
        setCancelable(false);
    }

    /**
     * 设置下载进度
     *
     * @param progress 进度条的进度值
     */
    public final void setProgress(int progress) {
        // The value is passed straight to ProgressBar, which clamps it to its range; the maximum
        // is not set in this class.
        progressBar.setProgress(progress);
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
     * 设置取消按钮
     *
     * @param cancelName     文本显示名称
     * @param cancelListener 回调函数
     */
    public final void setCancelButton(String cancelName, View.OnClickListener cancelListener) {
        cancelButton.setText(cancelName);
        // Replaces any earlier listener. The dialog is not dismissed automatically, so the
        // listener must close it.
        cancelButton.setOnClickListener(cancelListener);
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
     * 设置下载进度文本
     *
     * @param progress 要显示的进度文本
     */
    public final void setProgressText(String progress) {
        // Free-form text, for example "45%". It is not tied to setProgress, so callers must update
        // both.
        progressText.setText(progress);
    }
}
