/*
 * Builds a fixed-width, non-cancelable dialog with a caption, an editable text field and two
 * buttons hidden until a listener is attached to each. Clicking OK hands the field's current text
 * to the caller's listener, while Cancel passes null in that place, so listeners tell the two
 * apart by that argument or by the view. No focus handlers are registered, so the selected
 * highlight moves only through setOkButtonSelected.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class CustomEditDialog extends Dialog {

	private TextView mCaption;
	private EditText mContent;

	private Button mOkButton;
	private Button mCancelButton;
	private OnClickListener mOkListener;
	private OnClickListener mCancelListener;

	public interface OnClickListener {
		/**
		 * password carries the field text for OK and is null for Cancel.
		 */
		public abstract void onClick(Dialog dialog, String password, View view);
	}

	public CustomEditDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public CustomEditDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	private void initDialog() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.custom_edit_dialog, null);
		mCaption = (TextView) v
				.findViewById(R.id.custom_alert_dialog_caption_text);
		mContent = (EditText) v
				.findViewById(R.id.custom_alert_dialog_content_text);
		mOkButton = (Button) v.findViewById(R.id.custom_alert_dialog_button_ok);
		mOkButton.setVisibility(View.GONE);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOkListener != null) {
					// The text is read at click time, so it reflects what the user typed. An empty
					// field gives an empty string, not null.
					mOkListener.onClick(CustomEditDialog.this, 
							mContent.getText().toString(), v);
				}
			}
		});
		mCancelButton = (Button) v
				.findViewById(R.id.custom_alert_dialog_button_cancel);
		mCancelButton.setVisibility(View.GONE);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelListener != null) {
					mCancelListener.onClick(CustomEditDialog.this, null, v);
				}
			}
		});
		mCancelButton.setSelected(true);
		setContentView(v);
		WindowManager.LayoutParams l = getWindow().getAttributes();
		DisplayMetrics dm = SystemUtils.getDisplayMetrics(getContext());
		int leftMargin = getContext().getResources().getDimensionPixelOffset(
				R.dimen.activity_padding_left);
		// The screen width minus the left padding twice, which leaves equal side margins.
		l.width = dm.widthPixels - leftMargin * 2;
		getWindow().setAttributes(l);
		setCancelable(false);
	}

	/**
	 * Sets the hint shown while the field is empty. This differs from setContent, which presets
	 * real text that OK would return.
	 */
	public void setContentTip(String strTip) {
		mContent.setHint(strTip);
	}

	public void setOkButtonSelected(boolean isSelected) {
		if (isSelected) {
			mCancelButton.setSelected(false);
			mOkButton.setSelected(true);
		} else {
			mOkButton.setSelected(false);
			mCancelButton.setSelected(true);
		}
	}

	public void setCaptionCenter() {
		mCaption.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setCaption(String caption) {
		mCaption.setText(caption);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

	/**
	 * Calling it again replaces the handler, and the button stays visible.
	 */
	public void setOkListener(String caption, OnClickListener listener) {
		mOkButton.setText(caption);
		mOkListener = listener;
		mOkButton.setVisibility(View.VISIBLE);
	}

	public void setCancelListener(String caption, OnClickListener listener) {
		mCancelButton.setText(caption);
		mCancelListener = listener;
		mCancelButton.setVisibility(View.VISIBLE);
	}
}
