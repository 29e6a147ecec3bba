/*
 * Builds the app's dialogs: a progress dialog with an animated image and optional tip text
 * inflated from a layout, and three alert dialog types placed at the centre of the screen. Each
 * method returns a new dialog without showing it, so the caller must call show and later dismiss.
 */
package com.vellavik.kzsecprotect.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;
import com.vellavik.kzsecprotect.view.SimpleAlertDialog;
import com.vellavik.kzsecprotect.view.ValidCodeDialog;

public final class DialogFactory {

	/**
	 * 创建一个进度弹出对话框。
	 * 
	 * @param context
	 *            上下文对象
	 * @param tip
	 *            显示的提示信息
	 */
	public static Dialog createProgressDialog(Context context, String tip) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(
				R.layout.dialog_custom_progress, null);

		LinearLayout progressView = (LinearLayout) layout
				.findViewById(R.id.dialog_progress_view);
		ImageView image = (ImageView) layout
				.findViewById(R.id.dialog_progress_view_image);

		// 加载动画  
        Animation animation = AnimationUtils.loadAnimation(context, 
        		R.anim.dialog_custom_progress_image);  
        // The animation is started here, before the dialog is shown, so the image is already
        // moving when it appears.
        image.startAnimation(animation);// 使用ImageView显示动画  
		
		// When tip is null the tip view is left as the layout defines it; otherwise it is made
		// visible and filled with the text.
		if (tip != null) {
			TextView text = (TextView) layout
					.findViewById(R.id.dialog_progress_text_tip);
			text.setVisibility(View.VISIBLE);
			text.setText(tip);
		}

		Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		// Back presses cannot close this dialog, so the code that shows it must also dismiss it
		// when the work ends.
		dialog.setCancelable(false);
		dialog.setContentView(progressView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}
	
	/**
	 * 创建一个居中显示的对话框
	 */
	public static CommonAlertDialog createAlertDialog(Context context) {
		CommonAlertDialog dialog = new CommonAlertDialog(context);
		// A Dialog creates its window in the constructor, so gravity can be set here, before show.
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}
	
	/**
	 * 创建一个居中显示的对话框
	 */
	public static SimpleAlertDialog createSingleButtonDialog(Context context) {
		SimpleAlertDialog dialog = new SimpleAlertDialog(context);
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}
	
	/**
	 * 创建一个居中显示的对话框
	 */
	public static ValidCodeDialog createValidCodeDialog(final Context context) {
		ValidCodeDialog dialog = new ValidCodeDialog(context);
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}
}
