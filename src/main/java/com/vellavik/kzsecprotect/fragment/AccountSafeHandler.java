/*
 * Applies the results of AccountSafeFragment's server requests on the handler's thread, reading
 * and writing the owning fragment's fields directly. Every message first closes and clears the
 * fragment's confirm dialog, then msg.what picks the outcome. Code 1 saves the lock flags, codes 2
 * and 4 show msg.obj as a toast, and code 3 removes the account and returns to binding. The two
 * resource-id codes handle an invalid token or an unbound account.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

final class AccountSafeHandler extends Handler
{

	final AccountSafeFragment owner;

	AccountSafeHandler(AccountSafeFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Runs before the switch so the progress dialog closes whatever the outcome, and is set to
		// null so requestSwitch creates a fresh one.
		if(owner.confirmDialog!=null)
		{
			owner.confirmDialog.dismiss();
			owner.confirmDialog=null;
		}
		switch(msg.what)
		{
			// Success: persist the three flags exactly as sent. refreshLogonSafeStamp runs only when
			// enabling, and before the flag is stored.
			case 1:
			Log.d("AccountSafeActivity", "LogonLock:"+owner.logonLockEnabled+"  RemoteLogonLock:"+owner.remoteLogonLockEnabled+" PasswordLock:"+owner.passwordLockEnabled);
			if(owner.logonLockEnabled)
				owner.dataStore.getPreferenceStore().refreshLogonSafeStamp(); 
			owner.dataStore.getPreferenceStore().setLogonLock(owner.logonLockEnabled);
			owner.dataStore.getPreferenceStore().setRemoteLogonLock(owner.remoteLogonLockEnabled);
			owner.dataStore.getPreferenceStore().setPasswordLock(owner.passwordLockEnabled);
			owner.safeItemAdapter.notifyDataSetChanged();
			break;
		case 2:
			CommonAlertDialog alertDialog;
			// msg.obj must be a String; LogonSwitchRequestCallback sends the network, error-table
			// or parse failure text here.
			String strReason = (String)msg.obj;
		    Toaster.showToast(owner.context, strReason);
			break;
		case 3:
			// msg.obj carries the id of the account to delete.
			String strAccountID = (String)msg.obj;
			if(owner.progressDialog!=null)
			{
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
			owner.dataStore.deleteAccount(strAccountID);
			Intent intent = new Intent();
			intent.setClass(owner.context, BindAccountActivity.class);
			owner.startActivity(intent);
			// The notification with id 20 is cancelled and the host activity is finished, so the
			// binding screen is left on top.
			NotificationManager notificationManager = (NotificationManager)owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(20);
			owner.getActivity().finish();
			break;
		case 4:
			if(owner.progressDialog!=null)
			{
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
			String failedReason = (String)msg.obj;
			Toaster.showToast(owner.context, failedReason);
			break;
		case R.id.id_handler_message_token_invalid:
			// msg.obj is the extradata passed through by the request callback, used here as an
			// account id.
			String strAccountId = (String)msg.obj;
			String accountName = owner.dataStore.getAccountNameById(strAccountId);
			// A name of length 0 or 1, or a null name for an unknown id, skips both the deletion
			// and the dialog.
			if(accountName!=null&&accountName.length()>1)
			{
				owner.dataStore.deleteAccount(strAccountId);
	            alertDialog = DialogFactory.createAlertDialog(owner.context);
	            alertDialog.setCaption("提示");
	    		alertDialog.setContent("您的账号(" + SystemUtils.maskAccount(accountName) +")"+owner.getResources().getString(R.string.new_device_logon_tip_text_string)); 
	    		// On OK, BindDeviceDialogCallback chooses between the binding screen and a
	    		// refresh, depending on whether a current account id remains after the deletion.
	    		alertDialog.setOkButton("确定", new BindDeviceDialogCallback(owner));
	    		alertDialog.show();
			}
			break;
		case R.id.id_handler_message_user_unbinded:
            alertDialog = DialogFactory.createAlertDialog(owner.context);
            alertDialog.setCaption("提示");
    		// The dialog text takes the current account name before deleteAccount runs on the
    		// current id.
    		alertDialog.setContent("您的账号(" + SystemUtils.maskAccount(owner.dataStore.getCurrentAccountName()) +")"+owner.getResources().getString(R.string.user_unbind_device_text_string)); 
			owner.dataStore.deleteAccount(MessageManager.currentAccountId);
    		alertDialog.setOkButton("确定", new UnbindDeviceDialogCallback(owner));
    		alertDialog.show();
			break;
		}
	}

	
}
