/*
 * Asks the user to copy a randomly generated code shown as an image, and calls the OK listener
 * only when the typed text matches it, ignoring case. A wrong entry or a tap on the switch text
 * draws a new code from RandomCode and clears the input; a wrong entry also shows a toast. The
 * dialog never dismisses itself: both buttons only forward to the listeners set by the caller, and
 * the back key cannot cancel it.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.RandomCode;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class CodeValidDialog extends Dialog {

	private EditText mCodeEdit;
	private ImageView mCodeImage;
	private Button mOk;
	private Button mCancel;
	private String mCurrentCode;
	/**
	 * Each code image is 120 by 30 pixels and holds 4 characters.
	 */
	private static final int CODE_IMAGE_WIDTH = 120;
	private static final int CODE_IMAGE_HEIGHT = 30;
	private static final int CODE_LENGTH = 4;
	private OnClickListener mOkListener;
	private OnClickListener mCancelListener;
	/**
	 * Own listener type that receives the dialog itself, so the caller decides when to dismiss it.
	 */
	public interface OnClickListener {
		void onClick(Dialog dlg, View v);
	}
	
	public CodeValidDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}
	
	public CodeValidDialog(Context context, int defStyle) {
		super(context, defStyle);
		initDialog();
	}

	/**
	 * 初始化对话框点击事件
	 */
	private void initDialog() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_valid_code_dialog, null);
		
		mCodeImage = (ImageView)v.findViewById(R.id.valid_dialog_code_image);
		mCodeEdit= (EditText)v.findViewById(R.id.valid_dialog_code_input);
		
		mOk = (Button)v.findViewById(R.id.valid_dialog_button_ok);
		mOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = mCodeEdit.getText().toString();
				// On a match the code is kept and the dialog stays open until the OK listener
				// acts.
				if(text.equalsIgnoreCase(mCurrentCode)) {
					if(mOkListener != null) {
						mOkListener.onClick(CodeValidDialog.this, v);
					}
				} else {
					// A new code replaces the one that was missed, so the same code cannot be
					// guessed again.
					RandomCode code = new RandomCode(CODE_IMAGE_WIDTH, CODE_IMAGE_HEIGHT, CODE_LENGTH);
					mCurrentCode = code.getCode();
					mCodeImage.setImageBitmap(code.getCodeBitmap());
					mCodeEdit.getText().clear();
					Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_LONG).show();
				}
			}
		});
		mOk.setSelected(true);
		
		mCancel = (Button)v.findViewById(R.id.valid_dialog_button_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCancelListener != null) {
					mCancelListener.onClick(CodeValidDialog.this, v);
				}
			}
		});
		
		TextView tv = (TextView)v.findViewById(R.id.valid_dialog_switch_code_image);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RandomCode code = new RandomCode(CODE_IMAGE_WIDTH, CODE_IMAGE_HEIGHT, CODE_LENGTH);
				mCurrentCode = code.getCode();
				mCodeImage.setImageBitmap(code.getCodeBitmap());
				mCodeEdit.getText().clear();
			}
		});
		//设置随机产生的验证码
		RandomCode code = new RandomCode(CODE_IMAGE_WIDTH, CODE_IMAGE_HEIGHT, CODE_LENGTH);
		mCurrentCode = code.getCode();
		mCodeImage.setImageBitmap(code.getCodeBitmap());
        setContentView(v);
        
        // The window attributes are changed after setContentView, once the dialog window has its
        // content.
        WindowManager.LayoutParams l = getWindow().getAttributes();
        DisplayMetrics dm = SystemUtils.getDisplayMetrics(getContext());
		int leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.activity_padding_left);
		// Leaves the left padding on each side: a 1080-pixel-wide screen with 32 pixels of padding
		// gives a 1016-pixel-wide dialog.
		l.width = dm.widthPixels - leftMargin * 2;
        getWindow().setAttributes(l);
        setCancelable(false);
	}
	
	public void setOnOkListner(OnClickListener listener) {
		mOkListener = listener;
	}
	
	/**
	 * Overloads Dialog's own setOnCancelListener with this class's listener type; it is only
	 * called from the Cancel button, not from Dialog cancel events.
	 */
	public void setOnCancelListener(OnClickListener listener) {
		mCancelListener = listener;
	}
}
