/*
 * Factory methods that build dialogs without showing them. createLoadingDialog inflates a progress
 * layout and starts the image animation. It shows the message only when one is given, and puts the
 * layout in a styled Dialog that the back key cannot close. The other four methods each construct
 * one custom dialog class and center its window before returning it, so the caller still has to
 * call show().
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
import com.vellavik.kzsecprotect.activity.CodeValidDialog;
import com.vellavik.kzsecprotect.activity.CustomAlterDialog;
import com.vellavik.kzsecprotect.activity.CustomEditDialog;
import com.vellavik.kzsecprotect.activity.CustomProgressDialog;

public class DialogUtils {

	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated with no parent, so its size comes from the FILL_PARENT params
		// passed to setContentView below.
		View v = inflater.inflate(R.layout.dialog_custom_progress, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.dialog_progress_view);// 加载布局
		ImageView image = (ImageView) v
				.findViewById(R.id.dialog_progress_view_image);

		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				context, R.anim.dialog_custom_progress_image);

		// 使用ImageView显示动画
		image.startAnimation(animation);
		// With a null msg the tip text view keeps the visibility set in the layout; only a
		// non-null message makes it VISIBLE.
		if (msg != null) {
			TextView msgTextView = (TextView) v
					.findViewById(R.id.dialog_progress_text_tip);
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(msg);// 设置加载信息
		}

		// The dialog content is the view found as dialog_progress_view, not the inflated root v.
		// It is stretched to fill the dialog window.
		Dialog loadingDialog = new Dialog(context, R.style.CustomProgressDialog);// 创建自定义样式dialog

		// Since the back key cannot cancel it, the caller must dismiss this dialog explicitly when
		// loading ends.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}

	/**
	 * 创建居中显示的提示对话框
	 */
	public static CustomAlterDialog createAlertDialog(Context context) {
		CustomAlterDialog dlg = new CustomAlterDialog(context);
		// The Dialog constructor creates the window, so gravity can be set here before the dialog
		// is shown.
		dlg.getWindow().setGravity(Gravity.CENTER);
		return dlg;
	}

	/**
	 * 创建弹窗
	 */
	public static CodeValidDialog createCodeDialog(Context context) {
		CodeValidDialog dlg = new CodeValidDialog(context);
		dlg.getWindow().setGravity(Gravity.CENTER);
		return dlg;
	}

	/**
	 * 创建的App下载进度对话框
	 */
	public static CustomProgressDialog createUpdateDownloadProgressDialog(
			Context context) {
		CustomProgressDialog progressDialog = new CustomProgressDialog(context);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		return progressDialog;
	}

	/**
	 * 创建带有文本输入框的对话框
	 */
	public static CustomEditDialog createEditDialog(Context context) {
		CustomEditDialog dlg = new CustomEditDialog(context);
		dlg.getWindow().setGravity(Gravity.CENTER);
		return dlg;
	}
	
	
}
