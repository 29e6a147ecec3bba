/*
 * Resets a forgotten gesture password once the account password is confirmed. The current account
 * name is shown masked and the user types its password. Depending on the stored failure count, the
 * password is checked straight away or only after a ValidCodeDialog is confirmed. verifyPassword
 * shows a loading dialog and calls validUserName with the current account name and device id,
 * using a ForgetGesturePwdValidateCallback. On success onPasswordVerified clears the stored
 * gesture, resets its failure count and tip flag, opens OpenLockDrawActivity with validtype 2 and
 * finishes this screen. The static helpers take the activity as an argument so they can reach its
 * state from outside.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;
import com.vellavik.kzsecprotect.view.ValidCodeDialog;

public class ForgetGesturePwdActivity extends BaseActivity implements

	View.OnClickListener, TextView.OnEditorActionListener {

	private Button bindButton;
	private ImageView toggleImage;
	
	Handler handler = new ForgetGesturePwdHandler(this);
	Dialog loadingDialog;
	private TextView accountName;
	EditText passwordInput;
	MessageManager session;

	/**
	 * Static wrapper over verifyPassword, which is private.
	 */
	static void startVerify(ForgetGesturePwdActivity activity, String password) {
		activity.verifyPassword(password);
	}

	/**
	 * Each call builds a new progress dialog; the password comes from the argument, not from the
	 * input field.
	 */
	private void verifyPassword(String password) {
		loadingDialog = DialogFactory.createProgressDialog(this, null);
		loadingDialog.show();
		
		String account = session.getCurrentAccountName();
		
		ForgetGesturePwdValidateCallback listener = new ForgetGesturePwdValidateCallback(this);
		AccountApi client = new AccountApi();
		// The first argument is null and the account is always the current one, not one typed
		// here.
		client.validUserName(listener, null, account, password, session.getDeviceId());
	}

	// Clears the gesture password and opens the screen for drawing a new one.
	static void onPasswordVerified(ForgetGesturePwdActivity activity, String token) {
		activity.session.getPreferenceStore().setGesturePwd("");
		Intent intent = new Intent();
		intent.setClass(activity, OpenLockDrawActivity.class);
		intent.putExtra("validtype", 2);
		// The failure count and tip flag are reset before the drawing screen starts.
		activity.session.getPreferenceStore().resetGestureFailedCount();
		activity.session.getPreferenceStore().setGestureFailedTip(false);
		activity.startActivity(intent);
		activity.finish();
	}

	// Drops the reference to the loading dialog; always returns null.
	static Dialog clearLoadingDialog(ForgetGesturePwdActivity activity) {
		activity.loadingDialog = null;
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_password_back:
			SystemUtils.simulateBackKey();
			break;
		case R.id.bind_account_bind_switch_password:
			// Toggles between the visible and the hidden password type. The toggle image is selected
			// exactly while the visible type is set.
			if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				// The hidden type includes the text class bit (0x01|0x80 = 0x81) while the visible
				// one is set bare (0x90), so the equality test above matches only after this
				// screen set the visible type itself.
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				toggleImage.setSelected(false);
			} else {
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				toggleImage.setSelected(true);
			}
			break;
		case R.id.bind_account_bind_button:
			String password = passwordInput.getText().toString();
			// Only an empty password is refused; whitespace passes.
			if (password == null || password.length() <= 0) {
				Toaster.showToast(getApplicationContext(), "密码不能为空");
			} else {
				
				// With no tries left, a ValidCodeDialog is shown first, and its OK verifies the
				// password typed here. Otherwise the password is verified straight away.
				int failedCount = session.getPreferenceStore().getAccountFailedCount();
				// The check uses <= 0, so a negative count also requires the dialog; the count is
				// not changed here.
				if(failedCount <= 0){
					ValidCodeDialog dialog = DialogFactory.createValidCodeDialog(this);
					ForgetGesturePwdConfirmListener confirmListener = new ForgetGesturePwdConfirmListener(this);
					dialog.setOkCallback(confirmListener);
					dialog.setCancelCallback(new ForgetGesturePwdCancelListener(this));
					
					dialog.show();
					Log.e("BindAccountActivity", "account failed count:"+failedCount);
				}else{
					verifyPassword(password);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		session = ((KZSecApplication)getApplication()).getMessageManager();
		setContentView(R.layout.activity_forget_gesture);
		ImageView backImage = (ImageView) findViewById(R.id.modify_password_back);
		backImage.setOnClickListener(this);
		accountName = (TextView) findViewById(R.id.forget_gesture_account_name);
		passwordInput = (EditText) findViewById(R.id.bind_account_bind_password);
		passwordInput.setOnEditorActionListener(this);
		bindButton = (Button) findViewById(R.id.bind_account_bind_button);
		bindButton.setOnClickListener(this);
		toggleImage = (ImageView) findViewById(R.id.bind_account_bind_switch_password);
		toggleImage.setOnClickListener(this);
		// The account name is shown masked.
		accountName.setText(SystemUtils.maskAccount(session.getCurrentAccountName()));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The Done key hides the soft keyboard and consumes the event; every other action returns
		// false for default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		}
		return false;
	}
}
