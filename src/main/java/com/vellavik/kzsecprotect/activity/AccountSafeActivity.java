/*
 * Shows the current account's masked name, mobile number, last logon line and unread-logon marker,
 * and lets the user toggle three account locks or open the password screen from a list. Each
 * toggle shows a progress dialog and sends all three lock states plus the coupon lock to the
 * server through InterfaceRequest. Network callbacks never touch views themselves: they post
 * Message objects to mHandler. The handler hides the progress dialog, then writes confirmed lock
 * states to preferences, toasts failures, or removes the local account and moves to
 * BindAccountActivity when the server reports an invalid token or an unbound user.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.AccountSafeListViewAdapter;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.datainterface.OnSwitchChangedListener;
import com.vellavik.kzsecprotect.datainterface.RequestDataCallback;
import com.vellavik.kzsecprotect.network.InterfaceRequest;
import com.vellavik.kzsecprotect.network.PageStatistics;
import com.vellavik.kzsecprotect.utils.DialogUtils;
import com.vellavik.kzsecprotect.utils.ErrorTip;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountSafeActivity extends BaseFragment implements View.OnClickListener, OnSwitchChangedListener {

	/**
	 * Message codes for the handler; 1 and 2 answer a lock change, 3 and 4 answer an unbind
	 * request.
	 */
	private final static int HANDLER_MESSAGE_ID_SUCC = 1;
	private final static int HANDLER_MESSAGE_ID_FAILED = 2;
	private final static int HANDLER_MESSAGE_UNBIND_SUCC = 3;
	private final static int HANDLER_MESSAGE_UNBIND_FAILED = 4;
	private TextView mAccountName;
	private TextView mMobileNumber;
	private TextView mLastLogonInfo;
	private ImageView mNewImage;
	private KZSecProtectConstant mConstant;
	private Context mContext;
	/**
	 * Pending lock states for the request in flight, in the order logon lock, remote logon lock
	 * and password lock; they reach preferences only when the server answers with Error "0".
	 */
	private boolean mNewLogonState = false;
	private boolean mRemoteLogonState = false;
	private boolean mStaticLockState = false;
	private AccountSafeListViewAdapter mAdapter;
	/**
	 * Unbind confirmation dialog; null whenever no dialog is kept, so onUnbind builds a new one on
	 * its next call.
	 */
	private CustomAlterDialog mDialog = null;
	private Dialog mProgressDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mConstant = ((KZSecApplication)inflater.getContext().getApplicationContext()).getConstant();
		View v = inflater.inflate(R.layout.activity_account_safe, null);
		ListView lv = (ListView)v.findViewById(R.id.account_safe_listview);
		mContext = inflater.getContext();
		mAccountName = (TextView)v.findViewById(R.id.account_safe_account_text);
		mMobileNumber = (TextView)v.findViewById(R.id.account_safe_mobile_number_id);
		v.findViewById(R.id.account_safe_logon_more_image).setOnClickListener(this);
		mNewImage = (ImageView)v.findViewById(R.id.account_safe_logon_more_new_image);
		mLastLogonInfo = (TextView)v.findViewById(R.id.account_safe_last_logon_info);
		mAdapter = new AccountSafeListViewAdapter(mContext, this);
		lv.setAdapter(mAdapter);
		// Rows 0 to 2 request the opposite of the stored lock value, so a stored false asks the
		// server for true; row 3 opens ModifyPasswordActivity and any other position does nothing.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent;
				boolean switchState;
				switch(position){
					case 0:
						switchState = !mConstant.getPreferences().getLogonLock();
						CanSwitchChanged(AccountSafeListViewAdapter.LISTVIEW_SWITCH_PARAM[0], switchState);
						break;
					case 1:
						switchState = !mConstant.getPreferences().getRemoteLogonLock();
						CanSwitchChanged(AccountSafeListViewAdapter.LISTVIEW_SWITCH_PARAM[1], switchState);
						break;
					case 2:
						switchState = !mConstant.getPreferences().getPasswordLock();
						CanSwitchChanged(AccountSafeListViewAdapter.LISTVIEW_SWITCH_PARAM[2], switchState);
						break;
					case 3:
						intent = new Intent();
						intent.setClass(mContext, ModifyPasswordActivity.class);
						mContext.startActivity(intent);
						break;
				}
			}
		});
		// Fills the header views only after the adapter is set, because initView reads the same
		// preferences the adapter displays.
		initView();
		return v;
	}

	/**
	 * Runs once unbinding succeeded: the account is removed locally before the bind screen starts,
	 * and the host activity finishes last so the bind screen replaces it.
	 */
	private void onExitCurrentAccount(String accountId) {
		if(mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = null;
		mConstant.resetDefaultParams();
		mConstant.deleteAccountById(accountId);
		Intent intent = new Intent();
		intent.setClass(mContext, BindAccountActivity.class);
		startActivity(intent);
		// Cancels the status-bar notification posted under that id, so it does not outlive the
		// unbound account.
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(20);
		getActivity().finish();
	}

	/**
	 * mDialog is only set to null when a dialog existed; the reason string comes from the server
	 * error lookup or the network-failure text.
	 */
	private void onExitAccountFailed(String reason) {
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();;
	}
	
	private void onMoreLogonMsg() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MessageCenterActivity.class);
		intent.putExtra("messagetype", 1);
		getActivity().startActivity(intent);
	}

	/**
	 * Builds the confirmation dialog once and reuses it; OK sends the unbind request, Cancel
	 * dismisses it and drops the reference.
	 */
	private void onUnbind() {
		if(mDialog == null) {
			mDialog = DialogUtils.createAlertDialog(mContext);
			mDialog.setCaption("解绑提示");
			mDialog.setContent("《口袋密令》解绑后，您的空中网账号将不再享有动态密码、账号锁等相关账号安全保护，您确定要解绑吗?");
			mDialog.setOkListener("确定", new CustomAlterDialog.OnClickListener() {
				
				@Override
				public void onClick(Dialog dlg, View v) {
					onUnbindOkClick();
				}
			});
			mDialog.setCancelListener("取消", new CustomAlterDialog.OnClickListener() {
				
				@Override
				public void onClick(Dialog dlg, View v) {
					if(mDialog != null) {
						mDialog.dismiss();
					}
					mDialog = null;
				}
			});
		}
		mDialog.show();
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.account_safe_logon_more_image:
				onMoreLogonMsg();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void refreshFragInfo() {
		Log.d("AccountSafeActivity", "refreshFragInfo");
		initView();
	}
	
	/**
	 * Shared by onCreateView and refreshFragInfo; it reads only stored values and makes no network
	 * call.
	 */
	private void initView() {
		// The mobile number is masked the same way as the account name.
		mAccountName.setText(SystemUtils.maskAccount(mConstant.getCurrentAccount()));
		mMobileNumber.setText(SystemUtils.maskAccount(mConstant.getCurrentMobile()));
		String lastLogonInfo = mConstant.getPreferences().getLastLogonTime();
		// With a stored time of "12:00" and a location of "X", the line reads "12:00  X" with two
		// spaces; without a time the location is not shown either.
		if(lastLogonInfo == null || lastLogonInfo.length() == 0) {
			mLastLogonInfo.setText("");
		} else {
			mLastLogonInfo.setText(new StringBuilder(lastLogonInfo).append("  ").append(mConstant.getPreferences().getLastLogonLocation()).toString());
		}
		if(mConstant.getPreferences().getUnReadLogonMessage()) {
			mNewImage.setVisibility(View.VISIBLE);
		} else {
			mNewImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageStatistics.LeavePage("accountSafe");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.entryPage("accountSafe");
		// Repeats the unread check from initView because returning to this page does not run
		// initView again.
		if(mConstant.getPreferences().getUnReadLogonMessage()) {
			mNewImage.setVisibility(View.VISIBLE);
		} else {
			mNewImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void SwitchChanged(String switchName, boolean checked) {
		
	}
	
	private final static int HANDLER_MESSAGE_TOKEN_INVALID = R.id.id_handler_message_token_invalid;
	private final static int HANDLER_MESSAGE_USER_UNBINDED = R.id.id_handler_message_user_unbinded;

	/**
	 * Sends the unbind request for the current user and token; the callback only posts messages,
	 * and the handler does the UI work.
	 */
	private void onUnbindOkClick() {
		InterfaceRequest request = new InterfaceRequest();
		request.UnBindFromDevice(new RequestDataCallback() {
			
			@Override
			public void RecvResponse(int error, String currentId, String response) {
				if (error != 0 || response == null) {
					String str = getResources().getString(R.string.network_failed_tip_text_string);
					Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_UNBIND_FAILED, str);
					msg.sendToTarget();
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					try {
						JSONObject json = (JSONObject) jsonParser.nextValue();
						String err = json.getString("Error");
						// Error "0", "100302" and any code that ErrorTip.isUserUnbinded accepts
						// all count as success, so the local account is removed in each case; any
						// other code fails with text from ErrorTip.getErroStringById.
						if ("0".equals(err)) {
							Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_UNBIND_SUCC, currentId);
							msg.sendToTarget();
						} else {
							if("100302".equals(err)) {
								Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_UNBIND_SUCC, currentId);
								msg.sendToTarget();
							} else if(ErrorTip.isUserUnbinded(err)) {
								Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_UNBIND_SUCC, currentId);
								msg.sendToTarget();
							} else {
								String strReason = ErrorTip.getErroStringById(err);
								Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_UNBIND_FAILED, strReason);
								msg.sendToTarget();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						String str = getResources().getString(R.string.network_failed_tip_text_string);
						Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_UNBIND_FAILED, str);
						msg.sendToTarget();
					}
				}
			}
		}, KZSecProtectConstant.mCurrentUserId, mConstant.getToken(), mConstant.getCurrentAccount());
	}

	/**
	 * Uses the no-argument Handler constructor, so handleMessage runs on the Looper of the thread
	 * that created this fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message code, so any answer ends the loading state, including codes
			// the switch ignores.
			hideProgressDilaog();
			switch (msg.what) {
				// Only here do the three pending states reach preferences, and the adapter redraws
				// the switches from them.
				case HANDLER_MESSAGE_ID_SUCC:
					Log.d("AccountSafeActivity", "LogonLock:"+mNewLogonState + "  RemoteLogonLock:"+mRemoteLogonState + " PasswordLock:"+mStaticLockState);
					mConstant.getPreferences().setLogonLock(mNewLogonState);
					mConstant.getPreferences().setRemoteLogonLock(mRemoteLogonState);
					mConstant.getPreferences().setPasswordLock(mStaticLockState);
					mAdapter.notifyDataSetChanged();
					break;
				case HANDLER_MESSAGE_ID_FAILED:
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_LONG).show();
					break;
				case HANDLER_MESSAGE_UNBIND_SUCC:
					onExitCurrentAccount((String)msg.obj);
					break;
				case HANDLER_MESSAGE_UNBIND_FAILED:
					onExitAccountFailed((String)msg.obj);
					break;
				case HANDLER_MESSAGE_TOKEN_INVALID:
					onTokenInvalid((String)msg.obj);
					break;
				case HANDLER_MESSAGE_USER_UNBINDED:
					onUserUnbinded();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Does nothing when the id has no stored name or the name is one character or shorter;
	 * otherwise it removes the account and tells the user.
	 */
	private void onTokenInvalid(String accountId) {
		String accountName = mConstant.getAccountNameById(accountId);
		if(accountName == null || accountName.length() <= 1) {
			return ;
		}

		mConstant.deleteAccountById(accountId);
		CustomAlterDialog dialog = DialogUtils.createAlertDialog(mContext);
		dialog.setCaption("提示");
		dialog.setContent("您的账号(" + SystemUtils.maskAccount(accountName) + ")" + getResources().getString(R.string.new_device_logon_tip_text_string));
		dialog.setOkListener("确定", new CustomAlterDialog.OnClickListener() {
			
			@Override
			public void onClick(Dialog dlg, View v) {
				NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(20);
				// Reads the static current user id when OK is clicked: with no user left it opens
				// the bind screen and finishes the app's activities, otherwise it reloads this
				// page.
				if(KZSecProtectConstant.mCurrentUserId == null) {
					Intent intent = new Intent();
					intent.setClass(mContext, BindAccountActivity.class);
					startActivity(intent);
					((KZSecApplication)mContext.getApplicationContext()).finishActivities();
				} else {
					refreshFragInfo();
				}
				dlg.dismiss();
			}
		});
		dialog.show();
	}
	
	private void onUserUnbinded() {
		CustomAlterDialog dialog = DialogUtils.createAlertDialog(mContext);
		dialog.setCaption("提示");
		// Builds the message before deleteAccountById runs, so getCurrentAccount still returns the
		// account being removed.
		dialog.setContent("您的账号(" + SystemUtils.maskAccount(mConstant.getCurrentAccount()) + ")" + getResources().getString(R.string.user_unbind_device_text_string));
		mConstant.deleteAccountById(KZSecProtectConstant.mCurrentUserId);
		dialog.setOkListener("确定", new CustomAlterDialog.OnClickListener() {
			
			@Override
			public void onClick(Dialog dlg, View v) {
				NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(20);
				if(KZSecProtectConstant.mCurrentUserId == null) {
					Intent intent = new Intent();
					intent.setClass(mContext, BindAccountActivity.class);
					startActivity(intent);
					((KZSecApplication)mContext.getApplicationContext()).finishActivities();
				} else {
					refreshFragInfo();
				}
				dlg.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Setting the field to null makes showProgressDialog build a new dialog next time instead of
	 * reusing a dismissed one.
	 */
	private void hideProgressDilaog() {
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
	
	private void showProgressDialog() {
		if(mProgressDialog == null) {
			mProgressDialog = DialogUtils.createLoadingDialog(getActivity(), null);
		}
		mProgressDialog.show();
	}

	/**
	 * Shows the loading dialog, then sends the lock change; the matching pending field takes
	 * checked and the other two are copied from preferences. Returns false after sending a
	 * request, and true only when switchName is null.
	 */
	@Override
	public boolean CanSwitchChanged(String switchName, boolean checked) {
		showProgressDialog();
		InterfaceRequest request = new InterfaceRequest();
		if(switchName != null) {
			// Names are matched with equalsIgnoreCase against the adapter's LISTVIEW_SWITCH_PARAM
			// entries; index 0 is the logon lock, 1 the remote logon lock and 2 the password lock.
			if(switchName.equalsIgnoreCase(AccountSafeListViewAdapter.LISTVIEW_SWITCH_PARAM[0])) {
				mNewLogonState = checked;
				mRemoteLogonState = mConstant.getPreferences().getRemoteLogonLock();
				mStaticLockState = mConstant.getPreferences().getPasswordLock();
			} else if(switchName.equalsIgnoreCase(AccountSafeListViewAdapter.LISTVIEW_SWITCH_PARAM[1])) {
				mRemoteLogonState = checked;
				mNewLogonState = mConstant.getPreferences().getLogonLock();
				mStaticLockState = mConstant.getPreferences().getPasswordLock();
			} else if(switchName.equalsIgnoreCase(AccountSafeListViewAdapter.LISTVIEW_SWITCH_PARAM[2])) {
				mStaticLockState = checked;
				mNewLogonState = mConstant.getPreferences().getLogonLock();
				mRemoteLogonState = mConstant.getPreferences().getRemoteLogonLock();
			}
			Log.d("AccountSafeActivity", "SwitchName:"+switchName + "   request checked:"+checked);
			// With stored values logon false, remote false and password true, tapping row 1 sends
			// logon false, password true and remote true, and preferences change only after a
			// success reply.
			request.modifyAccountLock(new RequestDataCallback() {
				
				@Override
				public void RecvResponse(int error, String currentId, String response) {
					if (error != 0 || response == null) {
						String str = getResources().getString(R.string.network_failed_tip_text_string);
						Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_ID_FAILED, str);
						msg.sendToTarget();
					} else {
						JSONTokener jsonParser = new JSONTokener(response);
						try {
							JSONObject json = (JSONObject) jsonParser.nextValue();
							String err = json.getString("Error");
							if ("0".equals(err)) {
								Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_ID_SUCC, currentId);
								msg.sendToTarget();
							} else if("100302".equals(err)) {
								Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_TOKEN_INVALID, currentId);
								msg.sendToTarget();
							} else if(ErrorTip.isUserUnbinded(err)) {
								Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_USER_UNBINDED, currentId);
								msg.sendToTarget();
							} else {
								String strReason = ErrorTip.getErroStringById(err);
								Log.d("ModifyPassword","strReason:"+strReason);
								Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_ID_FAILED, strReason);
								msg.sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// JSON that cannot be parsed gets its own fixed failure text instead
							// of the network-failure string resource.
							String str = "服务器返回数据错误";
							Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_ID_FAILED, str);
							msg.sendToTarget();
						}
					}
				}
			}, KZSecProtectConstant.mCurrentUserId, mConstant.getToken(), mConstant.getCurrentAccount(), mConstant.getPreferences().getCouponLock(), mNewLogonState, mStaticLockState, mRemoteLogonState);
			return false;
		}
		return true;
	}
	
}
