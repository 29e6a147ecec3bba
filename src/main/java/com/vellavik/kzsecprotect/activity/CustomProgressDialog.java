/*
 * Shows a non-cancelable download progress dialog as wide as the screen, with a caption, a
 * message, a progress bar with its own text and a cancel button. The caller creates it and then
 * pushes updates through the setters. setCancel attaches a plain View listener straight to the
 * button, so the handler receives the button and not the dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class CustomProgressDialog extends Dialog {

	private TextView mCaption;
	private TextView mContent;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private Button mCancelButton;
	
	public CustomProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}
	
	private void initDialog() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.update_download_progress, null);
		mCaption = (TextView) v.findViewById(R.id.custom_alert_dialog_caption_text);
		mContent = (TextView) v.findViewById(R.id.custom_alert_dialog_content_text);
		mProgress = (ProgressBar) v.findViewById(R.id.custom_alert_dialog_update_progress);
		mProgressText = (TextView) v.findViewById(R.id.custom_alert_dialog_progress_text);
		mCancelButton = (Button) v.findViewById(R.id.custom_alert_dialog_button_cancel);
		setContentView(v);
		WindowManager.LayoutParams l = getWindow().getAttributes();
		// Unlike the other dialogs, no side margins are subtracted here.
		l.width = SystemUtils.getScreenWidth(getContext());
		getWindow().setAttributes(l);
		setCancelable(false);		
	}
	
	public void setCaption(String caption) {
		mCaption.setText(caption);
	}
	
	public void setContent(String content) {
		mContent.setText(content);
	}
	
	public void setProgressText(String text) {
		mProgressText.setText(text);
	}
	
	/**
	 * rate goes straight to the ProgressBar, which measures it against the bar's maximum and
	 * clamps values outside its range.
	 */
	public void setProgress(int rate) {
		mProgress.setProgress(rate);
	}
	
	/**
	 * Closing the dialog is left to this listener because back is disabled.
	 */
	public void setCancel(String caption, View.OnClickListener listener) {
		mCancelButton.setText(caption);
		mCancelButton.setOnClickListener(listener);
	}
}
