/*
 * Lets the user bind a mobile number to the account whose name is stored as the bind user name,
 * which is shown highlighted in the tip text. Requesting a code for the typed number records the
 * send time in the shared MessageManager and sends the request. refreshCountdown then reads the
 * remaining seconds from that same MessageManager and keeps the get-code button disabled and
 * relabelled, starting or stopping a CountDownThread as the count crosses zero. Submitting code
 * and number shows a loading dialog and calls bindUserNameToMobile with a
 * BindMobileValidateCodeListener. The static helpers take the activity as an argument and change
 * its fields and navigation directly.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.vellavik.kzsecprotect.control.CountDownThread;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.data.PreferenceStore;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;

public class BindMobileActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener  {

	private TextView getCodeButton;
	
	/**
	 * Null whenever no countdown is running; refreshCountdown and onDestroy test it to decide
	 * whether a thread must be started or stopped.
	 */
	private CountDownThread countdownThread = null;
	private EditText validCodeInput;
	private EditText mobileInput;
	/**
	 * Given to each CountDownThread this screen starts.
	 */
	Handler handler = new BindMobileMessageHandler(this);

	MessageManager session;
	
	private TextView tipView;

	/**
	 * Number read from the input at the last get-code or bind click; saveBoundAccount stores this
	 * value, not whatever the field holds later.
	 */
	String mobile;

	Dialog loadingDialog;

	// Makes the given account current and records the entered mobile number for it.
	static void saveBoundAccount(BindMobileActivity activity, String accountName) {
		// The account is switched first, so the mobile and bind name below are written once the
		// given account is current.
		activity.session.switchAccount(accountName);
		activity.session.setCurrentMobile(activity.mobile);
		activity.session.getPreferenceStore().setBindUserName(accountName);
	}

	// Drops the reference to the loading dialog; always returns null.
	static Dialog clearLoadingDialog(BindMobileActivity activity) {
		activity.loadingDialog = null;
		return null;
	}

	/**
	 * Reorder-to-front brings an existing MainActivity forward instead of stacking a new one, with
	 * initmaintab 0; finishing afterwards keeps back from returning here.
	 */
	static void goToMainTab(BindMobileActivity activity) {
		Intent intent = new Intent();
		intent.putExtra("initmaintab", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Example: with 45 seconds left and no thread, a thread starts, the button is disabled and
	 * reads "45秒后重新获取"; at 0 with a thread, it is stopped and the button restored; at 0 with no
	 * thread nothing changes.
	 */
	final void refreshCountdown() {
		int seconds = session.getRemainingSeconds();
		if( seconds > 0){
			if(countdownThread == null){
				countdownThread = new CountDownThread(handler);
				countdownThread.start();
				getCodeButton.setEnabled(false);
			}
			String mesg = seconds+"秒后重新获取";
			getCodeButton.setText(mesg);
		}else if( countdownThread != null){
			countdownThread.stopRunning();
			countdownThread = null;
			getCodeButton.setEnabled(true);
			getCodeButton.setText(R.string.account_safe_bind_mobile_get_code_text_string);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_safe_bind_mobile_back:
			SystemUtils.simulateBackKey();
			break;
		case R.id.account_safe_bind_mobile_get_valid_code:
			mobile = mobileInput.getEditableText().toString();
			if(SystemUtils.isValidPhoneNumber(mobile)){
				// The send time is recorded before the request goes out, whatever the request's
				// result.
				session.recordSendTime();
				
				AccountApi client = new AccountApi();
				client.getMobileValidCode(new BindMobileGetCodeListener(this), mobile, session.getSession());
			} else {
				Toaster.showToast(getApplicationContext(), "请输入正确的手机号");
			}
			break;
		case R.id.account_safe_bind_mobile_button:
			mobile = mobileInput.getEditableText().toString();
			String code = validCodeInput.getEditableText().toString();
			// The code is checked before the number, so when both are wrong only the empty-code
			// toast appears.
			if(code == null || code.length() <= 0){
				Toaster.showToast(getApplicationContext(), "验证码不能为空");
			} else if(!SystemUtils.isValidPhoneNumber(mobile)){
				Toaster.showToast(getApplicationContext(), "请输入正确的手机号");
			} else {
				// Kept in a field so clearLoadingDialog can later drop the reference.
				loadingDialog = DialogFactory.createProgressDialog(this, null);
				loadingDialog.show();
				BindMobileValidateCodeListener listener = new BindMobileValidateCodeListener(this);
				
				AccountApi client = new AccountApi();
				client.bindUserNameToMobile(listener, code, session.getSession(), mobile);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		session = ((KZSecApplication)getApplication()).getMessageManager();
		setContentView(R.layout.activity_bind_mobile);
		ImageView backImage = (ImageView) findViewById(R.id.account_safe_bind_mobile_back);
		backImage.setOnClickListener(this);

		getCodeButton = (TextView) findViewById(R.id.account_safe_bind_mobile_get_valid_code);
		getCodeButton.setOnClickListener(this);

		validCodeInput = (EditText) findViewById(R.id.account_safe_bind_mobile_valid_code);
		mobileInput    = (EditText) findViewById(R.id.account_safe_bind_mobile_input_mobile_number);
		
		validCodeInput.setOnEditorActionListener(this);
		mobileInput.setOnEditorActionListener(this);
		Button bindButton = (Button) findViewById(R.id.account_safe_bind_mobile_button);
		bindButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		@SuppressWarnings("unused")
		String userName = intent.getStringExtra("email");
	
		tipView = (TextView) findViewById(R.id.account_safe_bind_mobile_tip_caption_id);
		PreferenceStore pref = session.getPreferenceStore();
		String accountId = pref.getBindUserName();
		String message = "您的账号<font color='#Ff6600'>" + accountId + "</font>还未绑定安全手机,请先绑定安全手机";
		// The stored bind user name is embedded in markup and rendered through Html.fromHtml so it
		// shows in the given colour.
		tipView.setText(Html.fromHtml(message));
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so the thread does not keep running once the screen is gone.
		if(countdownThread != null){
			countdownThread.stopRunning();
			countdownThread = null;
		}
		super.onDestroy();
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The Done key hides the soft keyboard and consumes the event; every other action returns
		// false so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
		      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		}
		
		return false;

	}
}
