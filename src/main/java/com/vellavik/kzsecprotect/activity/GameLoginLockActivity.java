/*
 * Shows the game login lock switches in a list and sends one changed switch to the server.
 * toggleLockItem shows a shared progress dialog and takes the new value for the lock named by
 * itemType. It reads the other locks from the preference store and passes the whole set to
 * AccountApi.modifyAccountInfo, with the reply going to GameLoginLockCallback.
 * dismissLoadingDialog closes that dialog and clears the field. onCreate must run before any
 * toggle, because it sets appData, which toggleLockItem reads.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.LoginSafeAdapter;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.datainterface.AccountSwitchListener;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;

/**
 * The lock flags below are a working copy rebuilt on each request in toggleLockItem; the
 * preference store stays the source for every lock that is not being changed.
 */
public class GameLoginLockActivity extends BaseActivity implements AccountSwitchListener {
	LoginSafeAdapter lockAdapter;
	private ListView listView;
	MessageManager appData;
	/**
	 * Built on the first toggle and reused while it is not null; dismissLoadingDialog sets it back
	 * to null, so the next toggle builds a fresh dialog.
	 */
	Dialog loadingDialog = null;
	boolean logonLock = false;
	boolean remoteLogonLock = false;
	boolean passwordLock = false;
	boolean awLock = false;
	boolean gw2Lock = false;
	private String configBlob = "Dos929bKQLi4SpSAkML3E6DdSQ8i2ICndin8iAzwh0ysRH1yH7hi3Ux7ZEHu5RxINjcFhOC6tdgW\n" +
			"Pk5oWFdYfy8kndM+X2o3TXvaG3YSMWdI49KbDxMgeAy36hqg1eHKPznMzBjjYr9RJE4aboMQ6U9k\n" +
			"MwcD8bqE7H5wEhRNA0A=\n" +
			",gRxcbEyrAouBBIUnwlifK1b2NmulWw+U6ilLj3ug1RLZAyj5vOfbRJDmRwuOixV4hZ0oSK6NDBlt\n" +
			"CNSWo50/6rIQJEX4csnXrXDK3ZxIkVth7R6+ZDB4QBe3SL2bbB2ElrpohzTBTydjOJ5eMSd+2otf\n" +
			"Vm+MUMlpvYRxgtsGnFA=";
	
	Handler handler = new GameLoginLockHandler(this);
	
	/**
	 * Static and taking the activity as an argument rather than using this; calling it when no
	 * dialog exists does nothing.
	 */
	static void dismissLoadingDialog(GameLoginLockActivity activity){
		if(activity.loadingDialog != null){
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
	
	/**
	 * Returns true when itemType is null, and no request is sent then; otherwise it returns false
	 * after sending. Example: itemKeys[0] with nextValue true sends passwordLock true, with logon,
	 * remote logon, aw and gw2 locks as stored. An itemType matching none of the three keys sends
	 * the fields as the previous call left them.
	 */
	public boolean toggleLockItem(String itemType, boolean nextValue){
		if(loadingDialog == null){
			loadingDialog = DialogFactory.createProgressDialog(this, null);
		}
		loadingDialog.show();
		AccountApi api = new AccountApi();
		if(itemType == null){
			return true;
		}
		// Key mapping: itemKeys[1] is awLock, itemKeys[0] passwordLock, itemKeys[2]
		// gw2Lock.
		if(itemType.equalsIgnoreCase(LoginSafeAdapter.itemKeys[1])){
			awLock = nextValue;
			logonLock = appData.getPreferenceStore().isLogonLock();
			remoteLogonLock = appData.getPreferenceStore().isRemoteLogonLock();
			passwordLock = appData.getPreferenceStore().isPasswordLock();
			gw2Lock = appData.getPreferenceStore().isGw2Lock();
		}else if(itemType.equalsIgnoreCase(LoginSafeAdapter.itemKeys[0])){
			passwordLock = nextValue;
			logonLock = appData.getPreferenceStore().isLogonLock();
			remoteLogonLock = appData.getPreferenceStore().isRemoteLogonLock();
			awLock = appData.getPreferenceStore().isGameAwLock();
			gw2Lock = appData.getPreferenceStore().isGw2Lock();
		}else if(itemType.equalsIgnoreCase(LoginSafeAdapter.itemKeys[2])){
			gw2Lock = nextValue;
			logonLock = appData.getPreferenceStore().isLogonLock();
			remoteLogonLock = appData.getPreferenceStore().isRemoteLogonLock();
			passwordLock = appData.getPreferenceStore().isPasswordLock();
			awLock = appData.getPreferenceStore().isGameAwLock();
		}
		// The argument order is logon, password, remote logon, which differs from the field order
		// above; keep it matched to the api signature.
		api.modifyAccountInfo(new GameLoginLockCallback(this), 
				MessageManager.currentAccountId, appData.getToken(), 
				appData.getCurrentAccountName(), appData.getPreferenceStore().isCouponLock(), 
				logonLock, passwordLock, remoteLogonLock, 
				awLock, gw2Lock);
		// Reached only after the request has been handed to AccountApi.
		return false;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_login_lock);
		
		// appData has to be set here, because toggleLockItem reads the preference store through
		// it.
		appData = ((KZSecApplication)getApplicationContext()).getMessageManager();
		
		listView = (ListView) findViewById(R.id.game_lock_listview);
		
		ImageView backImage = (ImageView) findViewById(R.id.game_lock_back);
		backImage.setOnClickListener(new GameLoginLockCloseListener(this));
		
		// The adapter gets this activity as its AccountSwitchListener as well as a context.
		lockAdapter = new LoginSafeAdapter(this.getApplicationContext(), this);
		listView.setAdapter(lockAdapter);
		listView.setOnItemClickListener(new GameLoginLockItemClickListener(this));

	}

	@Override
	public void onSwitchChanged(String lockType, boolean nextValue) {
		
	}

}
