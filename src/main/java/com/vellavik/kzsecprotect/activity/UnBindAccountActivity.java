/*
 * Unbinds an account from this device after the user re-enters its username and password. The next
 * button resolves the account id from the preference store, shows the shared progress dialog and
 * passes the request to AccountApi.unBindFromDevice with an UnBindResponseCallback. The static
 * helpers take the activity explicitly and cover the outcomes: onUnbound removes the account
 * locally, showDeviceLogonTip reports an unbound device or a logon from another device,
 * returnToMain reopens MainActivity, and showUnbindFailed shows the message it is given.
 * progressDialog is the state these helpers share: showProgressDialog creates it on demand and
 * dismissProgressDialog releases it.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

public class UnBindAccountActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button nextButton;
	
	MessageManager messageManager;
	
	 Dialog progressDialog = null;

	/**
	 * Built with this activity at field initialisation, before onCreate runs.
	 */
	Handler handler=new UnBindAccountHandler(UnBindAccountActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_account);
        
        messageManager=((KZSecApplication)getApplicationContext()).getMessageManager();
        
        backImage=(ImageView)findViewById(R.id.unbind_feedback_back);
        backImage.setOnClickListener(this);
        
        usernameEdit=(EditText)findViewById(R.id.unbind_account_username);
        passwordEdit=(EditText)findViewById(R.id.unbind_account_password);
        nextButton=(Button)findViewById(R.id.ubind_account_next_btn);
        nextButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.unbind_feedback_back:
			finish();
			break;
		case R.id.ubind_account_next_btn:
			String username=usernameEdit.getEditableText().toString();
			String password=passwordEdit.getEditableText().toString();
			
			if(username.length()>0 && password.length()>0){

				// Concatenating with an empty string turns the stored id into text, whatever type
				// getAccountId returns.
				String accountId=""+messageManager.getPreferenceStore().getAccountId(username.toLowerCase().trim());
				
				// The dialog stays up until dismissProgressDialog dismisses it.
				showProgressDialog();
				
				AccountApi accountApi=new AccountApi();	
				
				// The current token is passed along with the typed credentials, and the result is
				// reported to UnBindResponseCallback.
				accountApi.unBindFromDevice(new UnBindResponseCallback(this),accountId, messageManager.getToken(),username, password);
				
				
			}else{
				Toaster.showToast(UnBindAccountActivity.this,"账号或密码不能为空");
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Reuses an existing dialog. dismissProgressDialog clears the reference, so the next call
	 * builds a new one.
	 */
	final void showProgressDialog(){		
		if (progressDialog == null)
        {
            progressDialog = DialogFactory.createProgressDialog(this, null);
        }
        progressDialog.show();
	}
	
	/**
	 * Shows the progress dialog again and fetches dynamic info for the account now current in
	 * MessageManager, reporting to UnBindDynamicInfoCallback.
	 */
	final void refreshAfterUnbind() {
		showProgressDialog();
		new AccountApi().getDynamicInfo(new UnBindDynamicInfoCallback(this), MessageManager.currentAccountId,
				messageManager.getToken(), messageManager.getCurrentAccountName());
	}
	
	static void dismissProgressDialog(UnBindAccountActivity activity) {
		// Does nothing when no dialog is held, so repeated calls are harmless.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
	
	static void onUnbound(UnBindAccountActivity activity, String accountId) {
		// The account is deleted before currentAccountId is checked below, so that check sees the
		// state after deletion.
		activity.messageManager.deleteAccount(accountId);
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20);
		
		// 当前已无登录账号时回到启动页
		if (MessageManager.currentAccountId == null) {
			Intent intent=new Intent();
			intent.putExtra("initmaintab", 0);
			// REORDER_TO_FRONT moves an existing StartActivity to the top of the task instead of
			// stacking a new copy; this activity is not finished on this path.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(activity, StartActivity.class);
			activity.startActivity(intent);
			Log.d("AccountManagerActivity", "Exit Account:" + accountId);
		} else {
			activity.finish();
		}
	}
	
	static void showDeviceLogonTip(UnBindAccountActivity activity, String message, int id) {
		// Example: id 42 becomes "42". Nothing happens unless a stored name of at least two
		// characters is found for that id.
		String accountId=String.valueOf(id);
		String accountName=activity.messageManager.getAccountNameById(accountId);
		if (accountName != null && accountName.length() > 1) {
			// The account is removed before the dialog is shown, not when the dialog is confirmed.
			activity.messageManager.deleteAccount(accountId);
			
			CommonAlertDialog d=DialogFactory.createAlertDialog(activity);
			d.setCaption("提示");
			String prefix="您的账号(" + SystemUtils.maskAccount(accountName) + ")";
			// An empty or null message selects the unbound-device text, and any other message
			// selects the new-device logon text; both follow the masked account name.
			d.setContent(TextUtils.isEmpty(message)
					? prefix + activity.getResources().getString(R.string.user_unbind_device_text_string)
					: prefix + activity.getResources().getString(R.string.new_device_logon_tip_text_string));
			d.setOkButton("确定", new UnBindConfirmListener(activity));
			d.show();
		}
	}
	
	static void returnToMain(UnBindAccountActivity activity) {
		// The account info request is fired without waiting for its answer, and MainActivity opens
		// at once with tab 0 and unbindtype 100.
		new AccountApi().getAccountInfo(new AccountInfoCallback2(activity), MessageManager.currentAccountId,
				activity.messageManager.getToken(), activity.messageManager.getCurrentAccountName());
		
		Intent intent=new Intent();
		intent.putExtra("initmaintab", 0);
		intent.putExtra("unbindtype", 100);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
	}
	
	static void showUnbindFailed(UnBindAccountActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		Log.d("AccountManagerActivity", "Exit Account failed:");
	}
}
