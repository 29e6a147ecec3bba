/*
 * Shows the current account's masked name and mobile number, the last logon place and time, the
 * message badges and a list of safety items, and sends lock switch changes to the server. A switch
 * change goes from AccountSafeItemClickListener to requestSwitch, which stores the intended lock
 * flags in fields, shows a progress dialog and calls AccountApi.modifyAccountInfo with a
 * LogonSwitchRequestCallback. That callback posts a message to the handler, an AccountSafeHandler,
 * which closes the dialog and, on success, writes the stored flags to preferences. onCreateView
 * must run before refreshView, since it binds dataStore and every view the refresh writes to.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.BaseActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.MessageCenterActivity;
import com.vellavik.kzsecprotect.adapter.AccountSafeAdapter;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.datainterface.AccountSwitchListener;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.network.TrackingHelper;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

public class AccountSafeFragment extends BaseFragment implements
		View.OnClickListener, AccountSwitchListener {
	/**
	 * Application-wide message manager, fetched in onCreateView; its preference store holds every
	 * lock flag and badge state read here.
	 */
	MessageManager dataStore;

	/**
	 * Adapter for the safety list; the handler and onActivityResult call notifyDataSetChanged on
	 * it after lock states may have changed.
	 */
	AccountSafeAdapter safeItemAdapter;
	Context context;
	private TextView accountText;
	private TextView mobileNumberText;
	private TextView lastLogonText;
	private ImageView logonMoreNewImage;
	private ImageView messageInfromImage;
	// 标示登录切换开关是否开启
	boolean logonLockEnabled = false;
	/**
	 * Together with logonLockEnabled, these hold the three lock values sent by the last
	 * requestSwitch; AccountSafeHandler writes them to preferences only when the server reports
	 * success.
	 */
	boolean remoteLogonLockEnabled = false;
	boolean passwordLockEnabled = false;
	/**
	 * Dismissed and set to null by AccountSafeHandler for message codes 3 and 4.
	 */
	CommonAlertDialog progressDialog = null;
	/**
	 * Created lazily by requestSwitch; the handler dismisses it and sets it to null on every
	 * message, so the next request after a reply builds a new one.
	 */
	Dialog confirmDialog = null;
	/**
	 * Receives the messages posted by LogonSwitchRequestCallback; it is built with the fragment,
	 * so handleMessage runs on the looper of the thread that created the fragment.
	 */
	Handler handler = new AccountSafeHandler(this);
	private void refreshView()
	{
		String account =  dataStore.getCurrentAccountName();
		String mobileNumber = dataStore.getCurrentMobile();
		// An empty account name leaves the account and mobile texts as they were.
		if(!account.equals(""))
		{
			accountText.setText(SystemUtils.maskAccount(account));
			mobileNumberText.setText(SystemUtils.maskAccount(mobileNumber));
		}
		String lastLogon = dataStore.getPreferenceStore().getLastLogonLoc();
		// A null or empty location clears the text; otherwise location and time are joined by two
		// spaces, so a place P and a time T show as "P  T".
		if(lastLogon==null||lastLogon.length()==0)
		{
			lastLogonText.setText("");
		}
		else
		{
			lastLogonText.setText(lastLogon+"  "+dataStore.getPreferenceStore().getLastLogonTime());
		}
		// refreshMessageIcon also clears the new-message flag, so the badge reflects only what was
		// unread at this refresh.
		refreshMessageIcon();
		if(dataStore.getPreferenceStore().isLogonMsgUnread())
		{
			logonMoreNewImage.setVisibility(View.VISIBLE);
		}
		else
			logonMoreNewImage.setVisibility(View.GONE);
	}
	
	/**
	 * Picks the black badge drawable from the hasNewMessage flag, then resets the flag to false,
	 * so a later refresh shows no badge until something sets the flag again.
	 */
	private void refreshMessageIcon() {
		if (dataStore.getPreferenceStore().hasNewMessage()) 
		{
			messageInfromImage.setImageDrawable(getResources().getDrawable(
					R.drawable.update_message_black_have));
		} 
		else 
		{
			messageInfromImage.setImageDrawable(getResources().getDrawable(
					R.drawable.update_message_black_not));
		}
		dataStore.getPreferenceStore().setHasNewMessage(false);
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Bound first, because refreshView at the end of this method reads it.
		dataStore = ((KZSecApplication) inflater.getContext()
				.getApplicationContext()).getMessageManager();
		View view = inflater.inflate(R.layout.activity_account_safe, null);
		ListView listView = (ListView) view
				.findViewById(R.id.account_safe_listview);
		context = inflater.getContext();

		accountText = (TextView) view
				.findViewById(R.id.account_safe_account_text);
		mobileNumberText = (TextView) view
				.findViewById(R.id.account_safe_mobile_number_id);
		view.findViewById(R.id.account_safe_logon_more_image).setOnClickListener(this);
		logonMoreNewImage = (ImageView) view
				.findViewById(R.id.account_safe_logon_more_new_image);
		lastLogonText = (TextView) view
				.findViewById(R.id.account_safe_last_logon_info);
		messageInfromImage = (ImageView) view.findViewById(R.id.message_infrom_image);
		messageInfromImage.setOnClickListener(this);
		safeItemAdapter = new AccountSafeAdapter(context, this);
		listView.setAdapter(safeItemAdapter);
		// Row taps go to AccountSafeItemClickListener, which reads context and dataStore, so both
		// are set above.
		listView.setOnItemClickListener(new AccountSafeItemClickListener(this));
		refreshView();
		return view;
	}
 
	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 comes from OpenMessageInfromRunnable; for the codes the item listener
		// uses (3 and 4) only the list refresh below runs.
		switch (requestCode) {
		case 0:
			refreshMessageIcon();
			break;
		case 1:
			refreshMessageIcon();
			break;
		}
		safeItemAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * The host must be a MainActivity, since the activity is cast to it to set the default status
	 * bar.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).setDefaultStatusBar();
	}
 
	  

	/**
	 * Shows the progress dialog, then builds all three lock values from the changed switch plus
	 * the stored values of the other two and sends them in one modifyAccountInfo call. It returns
	 * false once the request is sent, and a null name returns true with nothing sent. The stored
	 * flags change only later, in AccountSafeHandler. Example: tapping row 1 while the stored
	 * logon lock is false passes checked true, so logonLockEnabled becomes true and the remote and
	 * password flags copy their stored values.
	 */
	public final boolean requestSwitch(String switchName, boolean checked) {
		if (confirmDialog == null) {
			confirmDialog = DialogFactory.createProgressDialog(getActivity(),
					null);
		}
		confirmDialog.show();
		AccountApi accountApi = new AccountApi();
		if (switchName == null)
			return true;
		if (switchName.equalsIgnoreCase(AccountSafeAdapter.itemKeys[1])) {
			logonLockEnabled = checked;
			remoteLogonLockEnabled = dataStore.getPreferenceStore().isRemoteLogonLock();
			passwordLockEnabled = dataStore.getPreferenceStore().isPasswordLock();
		} else if (switchName.equalsIgnoreCase(AccountSafeAdapter.itemKeys[2])) {
			remoteLogonLockEnabled = checked;
			logonLockEnabled = dataStore.getPreferenceStore().isLogonLock();
			passwordLockEnabled = dataStore.getPreferenceStore().isPasswordLock();
        }
		Log.d("AccountSafeActivity","SwitchName:"+switchName+"   request checked:"+checked);
		// The server takes every setting in one call, so the coupon, AW and GW2 locks are passed
		// through unchanged from preferences.
		accountApi.modifyAccountInfo(new LogonSwitchRequestCallback(this),
				MessageManager.currentAccountId, dataStore.getToken(),
				dataStore.getCurrentAccountName(), dataStore
						.getPreferenceStore().isCouponLock(), logonLockEnabled,passwordLockEnabled,remoteLogonLockEnabled,
				dataStore.getPreferenceStore().isGameAwLock(), dataStore
						.getPreferenceStore().isGw2Lock());
		return false;
	  
		
	}

	@Override
	public final void onSwitchChanged(String switchName, boolean checked) {
	}

	@Override
	public final void onResume() {
		super.onResume();
		TrackingHelper.trackPageView("accountSafe");
		// Only the unread-logon dot is refreshed on resume; the texts and the message badge are
		// refreshed by refreshView.
		if(dataStore.getPreferenceStore().isLogonMsgUnread())
		{
			logonMoreNewImage.setVisibility(View.VISIBLE);
		}
		else
			logonMoreNewImage.setVisibility(View.GONE);
		((BaseActivity)getActivity()).setDefaultStatusBar();
	}

	/**
	 * Pairs with the page view recorded in onResume.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		TrackingHelper.trackPageLeave("accountSafe");
	}

	@Override
	public void onClick(View view) {
		Handler handler;
		Intent intent;
		// The message-icon tap opens its screen after a 400 ms delay through
		// OpenMessageInfromRunnable, whose request code 0 makes onActivityResult refresh the
		// badge.
		switch (view.getId()) {
		case R.id.account_safe_logon_more_image:
			intent = new Intent();
			intent.setClass(getActivity(), MessageCenterActivity.class);
			intent.putExtra("messagetype", 1);
			// Started with startActivity rather than for a result, so returning from it does not
			// reach onActivityResult.
			getActivity().startActivity(intent);
			break;
		case R.id.message_infrom_image:
			handler = new Handler();
			handler.postDelayed(new OpenMessageInfromRunnable(this), 400);
			break;
		}
	}

	/**
	 * Replaces BaseFragment's default behaviour with a full refreshView.
	 */
	@Override
	public final void refreshFragment() {
		Log.d("AccountSafeActivity", "refreshFragInfo");
		refreshView();
	}
}
