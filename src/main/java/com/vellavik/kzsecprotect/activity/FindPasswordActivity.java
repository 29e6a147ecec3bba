/*
 * First step of password recovery. A captcha image is requested at creation and again whenever the
 * image is tapped. The user name and captcha answer are then checked with checkUse, which also
 * sends captchaToken and the device id. goToValidCode opens ValidCodeActivity with the mobile
 * field and a findpassword flag. One loading dialog is created lazily and reused; dismissLoading
 * is static and takes the activity, and this class only reads captchaToken and mobile, never
 * assigning them.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	MessageManager session;

	Handler handler = new FindPasswordHandler(this);

	private EditText accountInput;
	private EditText codeInput;
	private ImageView captchaImage;
	
	String captchaImageData;
	/**
	 * Sent with checkUse so the server can match the answer to the image it issued.
	 */
	String captchaToken;
	Button nextButton;
	String mobile;
	/**
	 * Created on first use in showLoading and set back to null by dismissLoading.
	 */
	Dialog loadingDialog = null;

	/**
	 * Calling it when no dialog exists does nothing, and after it the next showLoading builds a
	 * new dialog.
	 */
	static void dismissLoading(FindPasswordActivity activity) {
		if(activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
	
	/**
	 * Shows the loading dialog, then asks for a new image for the current account and this device.
	 */
	private void loadCaptcha() {
		showLoading();
		FindPasswordCaptchaCallback listener = new FindPasswordCaptchaCallback(this);
		new AccountApi().createCodeImg(listener, 
				MessageManager.currentAccountId, 
				session.getDeviceId());
	}
	
	private void showLoading() {
		if(loadingDialog == null) {
			loadingDialog = DialogFactory.createProgressDialog(this, null);
		}
		loadingDialog.show();
	}
	
	/**
	 * Base64.decode throws on malformed input; bytes that are not an image make decodeByteArray
	 * return null, which clears the view.
	 */
	public final void showCaptcha(String base64) {
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		captchaImage.setImageBitmap(bitmap);
	}
	
	/**
	 * This screen is not finished, so back from the next screen returns here.
	 */
	protected final void goToValidCode() {
		Intent intent = new Intent(this, ValidCodeActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("findpassword", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_back:
			SystemUtils.simulateBackKey();
			break;
		case R.id.find_password_next_button:
		{
			String username  = accountInput.getEditableText().toString();
			String captchaCode = codeInput.getEditableText().toString();
			// The user name is checked before the captcha answer; only empty strings are refused.
			if(username.isEmpty()) {
				Toaster.showToast(getApplicationContext(), "请输入用户名");
			} else if(captchaCode.isEmpty()) {
				Toaster.showToast(getApplicationContext(), "请输入图片验证码");
			} else {
				showLoading();
				// Disabled while the check runs; it is not re-enabled in this class.
				nextButton.setEnabled(false);
				FindPasswordNextCallback listener = new FindPasswordNextCallback(this);
				AccountApi client = new AccountApi();
				client.checkUse(listener, 
						MessageManager.currentAccountId,
						username, 
						captchaCode, 
						captchaToken, 
						session.getDeviceId());
			}
		}
			break;
		case R.id.find_password_img_code:
			loadCaptcha();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_find_password);

		session = ((KZSecApplication) getApplication()).getMessageManager();

		accountInput = (EditText) findViewById(R.id.find_passowrd_account_edit);
		codeInput = (EditText) findViewById(R.id.find_passowrd_code_edit);
		nextButton = (Button) findViewById(R.id.find_password_next_button);
		nextButton.setOnClickListener(this);
		captchaImage = (ImageView) findViewById(R.id.find_password_img_code);
		captchaImage.setOnClickListener(this);
		findViewById(R.id.find_password_back).setOnClickListener(this);

		// Loaded at creation so an image is shown before the first tap.
		loadCaptcha();
	}
}
