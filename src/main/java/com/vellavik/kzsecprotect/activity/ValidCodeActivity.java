/*
 * Screen for entering a verification code sent to either a mobile number or an email address,
 * taken from the mobile or email extra. The get-code link asks AccountApi to send a code. The
 * validate button either forwards the code to ResetPasswordActivity when findpassword is set, or
 * submits it for validation with the matching callback under a progress dialog. Static helpers
 * switch to the bound account, drop the dialog reference, return to MainActivity or open
 * BindMobileActivity. refreshCountdown and the CountDownThread it starts keep the get-code link
 * disabled while MessageManager reports seconds left, and onDestroy stops that thread.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.CountDownThread;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;

public class ValidCodeActivity extends  BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener {

	private TextView getCodeText;
	EditText codeEdit;
	Button validButton;

	private String mobile;
	String email;
	
	MessageManager messageManager;
	
	Dialog progressDialog;
	
	private int codeType=1; //1 手机验证码，2 邮箱验证码
	
	/**
	 * Non-null only while a countdown runs; refreshCountdown and onDestroy use null to tell
	 * whether one is active.
	 */
	private CountDownThread countdownThread=null;	
	
	/**
	 * Passed to each CountDownThread that refreshCountdown starts.
	 */
	Handler handler=new ValidCodeHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		messageManager=((KZSecApplication)getApplication()).getMessageManager();
		
		setContentView(R.layout.activity_valid_code);		
		
		TextView captionDescribeText=(TextView)findViewById(R.id.valid_code_caption_describe);
		TextView captionText=(TextView)findViewById(R.id.account_safe_valid_code_caption);
		TextView accountNameText=(TextView)findViewById(R.id.account_safe_valid_code_account_name);
		
		TextView tipCaptionText=(TextView)findViewById(R.id.account_safe_valid_code_tip_caption_id);
		
		
		getCodeText=(TextView)findViewById(R.id.account_safe_valid_code_get_code);
		getCodeText.setOnClickListener(this);
		
		codeEdit=(EditText)findViewById(R.id.account_safe_valid_code_edit_id);
		codeEdit.setOnEditorActionListener(this);
		
		validButton=(Button)findViewById(R.id.account_safe_valid_code_button);
		validButton.setOnClickListener(this);
		
		mobile=getIntent().getStringExtra("mobile");
		// Both extras are checked in turn. If both are present, the email branch runs second and
		// wins, leaving codeType at 2.
		if(mobile!=null){
			
			captionText.setText(R.string.account_safe_valid_code_caption_mobile_text_string);
			captionDescribeText.setText(R.string.account_safe_valid_code_caption_describe_phone);
			
			tipCaptionText.setText(R.string.account_safe_valid_code_bind_mobile_caption);
			accountNameText.setText(SystemUtils.maskAccount(mobile));
			codeType=1;
		}
		
		email=getIntent().getStringExtra("email");
		if(email!=null){
			captionText.setText(R.string.account_safe_valid_code_caption_email_text_string);
			captionDescribeText.setText(R.string.account_safe_valid_code_caption_describe_email);
			tipCaptionText.setText(R.string.account_safe_valid_code_bind_email_caption);
			accountNameText.setText(SystemUtils.maskAccount(email));
			codeType=2;
		}
		
		
		findViewById(R.id.account_safe_valid_code_back).setOnClickListener(this);
		
		// Remaining seconds come from MessageManager, so a countdown begun before this screen
		// opened carries on here.
		refreshCountdown();	
	}
	
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_safe_valid_code_back:
			SystemUtils.simulateBackKey();
            break;
		case R.id.account_safe_valid_code_get_code:
			
			AccountApi accountApi=new AccountApi();
			
			// codeType picks the endpoint, and both calls pass the MessageManager session; the
			// link is not disabled here, only in refreshCountdown.
			if(codeType==1){
				accountApi.getMobileValidCode(new GetMobileCodeCallback(this),mobile, messageManager.getSession());				
			}else if(codeType==2){
				
				accountApi.getEmailValidCode(new GetEmailCodeCallback(this),email, messageManager.getSession());				
			}
			
			break;
		case R.id.account_safe_valid_code_button:
			String validCode=codeEdit.getText().toString();
			
			// An empty code shows a toast and sends nothing.
			if(validCode!=null && validCode.length()>0){

				// 找回密码：验证码随新密码一起提交
				if(getIntent().getBooleanExtra("findpassword", false)){
					// Only the mobile and the code are passed on. No progress dialog is shown, the
					// button stays enabled, and this screen stays in the back stack.
					Intent intent=new Intent(this, ResetPasswordActivity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("code", validCode);
					startActivity(intent);
					break;
				}
				// A fresh dialog is created on every submission; clearProgressDialog only drops
				// the reference.
				progressDialog=DialogFactory.createProgressDialog(this, null);
				progressDialog.show();
				
				// Disabling the button prevents a second submission while this request is
				// outstanding.
				validButton.setEnabled(false);
				
				AccountApi validApi=new AccountApi();
				
				if(codeType==1){
					validApi.validMobileCode(new ValidMobileCodeCallback(this),mobile, validCode, messageManager.getSession());					
				}else if(codeType==2){					
					validApi.validEmailCode(new ValidEmailCodeCallback(this),email, validCode, messageManager.getSession());					
				}
				
			}else{
				Toaster.showToast(getApplicationContext(),"验证码不能为空");
			}
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The account being bound becomes current first, so the token and mobile are stored under it.
	 */
	static void switchToBoundAccount(ValidCodeActivity activity, String token) {
		activity.messageManager.switchAccount(activity.messageManager.getPreferenceStore().getBindUserName());
		activity.messageManager.setToken(token);
		// The mobile comes from the intent, so it is null when the screen was opened with only an
		// email.
		activity.messageManager.setCurrentMobile(activity.mobile);
	}
	
	/**
	 * Drops the stored dialog without dismissing it and always returns null.
	 */
	static Dialog clearProgressDialog(ValidCodeActivity activity) {
		activity.progressDialog=null;
		return null;
	}
	
	static void returnToMain(ValidCodeActivity activity) {
		Intent intent=new Intent();
		intent.putExtra("initmaintab", 0);
		// REORDER_TO_FRONT reuses an existing MainActivity instead of stacking another, and this
		// screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	static void openBindMobile(ValidCodeActivity activity) {
		Intent intent=new Intent();
		intent.setClass(activity, BindMobileActivity.class);
		// Passes the email on and leaves this screen in the back stack.
		intent.putExtra("email", activity.email);
		activity.startActivity(intent);
	}
	
	/**
	 * Worked cases: with 45 seconds left and no thread, a thread starts, the link is disabled and
	 * shows 45秒后重新获取; a later call with 30 left only updates the text. With 0 left and a thread
	 * running, the thread stops, the field is cleared, and the link is re-enabled with its label
	 * restored; 0 left with no thread changes nothing.
	 */
	final void refreshCountdown(){
		int leaveInterval=messageManager.getRemainingSeconds();

		Log.d("ValidCodeActivity","Leave Interval:"+leaveInterval);

		if (leaveInterval > 0) { // 倒计时
			if (countdownThread == null) {
				countdownThread = new CountDownThread(handler);
				countdownThread.start();
				
				getCodeText.setEnabled(false);
			}
			String show = leaveInterval + "秒后重新获取";
			getCodeText.setText(show);
		} else { // 停止倒计时
			if (countdownThread != null) {
				countdownThread.stopRunning();
				countdownThread = null;

				getCodeText.setEnabled(true);
				getCodeText.setText(R.string.account_safe_bind_mobile_get_code_text_string);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops any countdown thread this screen started; the link reset repeats the zero-seconds
		// branch of refreshCountdown.
		if(countdownThread != null){
			countdownThread.stopRunning();
			countdownThread=null;
			
			getCodeText.setEnabled(true);
			getCodeText.setText(R.string.account_safe_bind_mobile_get_code_text_string);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The done action only hides the keyboard and returns true to consume the event; it does
		// not submit the code. Other actions return false, so default handling applies.
		if(actionId== EditorInfo.IME_ACTION_DONE){
			InputMethodManager imm  = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			return  true;
		}
	
		return false;
	}
}
