/*
 * Builds a fixed-width, non-cancelable alert with a caption, a message and two buttons that stay
 * hidden until a caller attaches a listener to each. The constructor inflates the layout and wires
 * clicks and focus once. Setters then fill in the text. The selected highlight moves between the
 * buttons through focus changes or setOkButtonSelected. A button click only forwards to the
 * caller's OnClickListener with this dialog, so closing it is up to that listener.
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
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class CustomAlterDialog extends Dialog {

	private TextView mCaption;
	private TextView mContent;

	private Button mOkButton;
	private Button mCancelButton;
	/**
	 * Each listener stays null until setOkListener or setCancelListener runs, and a click with no
	 * listener does nothing.
	 */
	private OnClickListener mOkListener;
	private OnClickListener mCancelListener;

	public interface OnClickListener {
		public abstract void onClick(Dialog dialog, View view);
	}

	public CustomAlterDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public CustomAlterDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	private void initDialog() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_alert_dialog, null);
		mCaption = (TextView) v.findViewById(R.id.custom_alert_dialog_caption_text);
		mContent = (TextView) v.findViewById(R.id.custom_alert_dialog_content_text);
		mOkButton = (Button) v.findViewById(R.id.custom_alert_dialog_button_ok);
		mOkButton.setVisibility(View.GONE);
		// These listeners read mCancelButton only when they fire, and by then it has been assigned
		// below.
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel starts out selected, so its highlight is cleared before the OK handler
				// runs.
				mCancelButton.setSelected(false);
				if (mOkListener != null) {
					mOkListener.onClick(CustomAlterDialog.this, v);
				}
			}
		});
		mOkButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mCancelButton.setSelected(false);
				}
				
			}
		});
		mCancelButton = (Button) v.findViewById(R.id.custom_alert_dialog_button_cancel);
		mCancelButton.setVisibility(View.GONE);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelListener != null) {
					mCancelListener.onClick(CustomAlterDialog.this, v);
				}
			}
		});
		mCancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs both when Cancel gains focus and when it loses it, and clears OK's
				// selection either way.
				mOkButton.setSelected(false);
				
			}
		});
		// Cancel is the first highlighted choice.
		mCancelButton.setSelected(true);
		setContentView(v);
		WindowManager.LayoutParams l = getWindow().getAttributes();
		DisplayMetrics dm = SystemUtils.getDisplayMetrics(getContext());
		int leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.activity_padding_left);
		// The width is the screen width less the left padding on each side. For example, 1080 px
		// with 32 px padding gives 1016 px.
		l.width = dm.widthPixels - leftMargin * 2;
		getWindow().setAttributes(l);
		// The back key does not dismiss it.
		setCancelable(false);
	}
	
	/**
	 * True moves the highlight to OK and false moves it back to Cancel, so only one of the two is
	 * left selected.
	 */
	public void setOkButtonSelected(boolean isSelected) {
		if (isSelected) {
			mCancelButton.setSelected(false);
			mOkButton.setSelected(true);					
		}
		else {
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
	 * Sets the label, stores the handler and shows the button. Calling it again replaces the
	 * earlier handler.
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
