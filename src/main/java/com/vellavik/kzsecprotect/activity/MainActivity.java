/*
 * Hosts the app's three tabs in a FragmentTabHost and handles update checks, account status and
 * notices. Three parallel arrays give each tab its title, fragment class and icon by index. The
 * static helpers take the activity as an argument and show update, download, unbind and network
 * dialogs or act on their results. onCreate builds the tabs, starts an update check and, once per
 * MessageManager ready cycle, starts the services and registers LoginReminderReceiver, which
 * onDestroy undoes. onResume applies a start tab requested in the intent and refetches dynamic
 * account info whenever an account is selected.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.datainterface.AccountChangeListener;
import com.vellavik.kzsecprotect.fragment.AccountSafeFragment;
import com.vellavik.kzsecprotect.fragment.BaseFragment;
import com.vellavik.kzsecprotect.fragment.SafeLogonFragment;
import com.vellavik.kzsecprotect.fragment.SettingFragment;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.service.MessageService;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.ErrorMessages;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.UpdateManager;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;
import com.vellavik.kzsecprotect.view.DialogBuilder;
import com.vellavik.kzsecprotect.view.DownloadProgressDialog;
import com.vellavik.kzsecprotect.view.SimpleAlertDialog;

/**
 * 程序主界面
 */
public class MainActivity extends BaseActivity {
	
	
	/**
	 * The three arrays are read together: tab i uses tabTitles[i], tabClasses[i] and tabIcons[i],
	 * and onCreate loops to tabTitles.length, so all three must keep the same length and order.
	 */
	private static final int[] tabTitles = { R.string.app_name, R.string.string_item_account_manager, R.string.string_item_setting };
	
	private static final Class[] tabClasses = { SafeLogonFragment.class,
			AccountSafeFragment.class, SettingFragment.class };
	
	private static final int[] tabIcons = { R.drawable.tab_item_safe_logon, R.drawable.tab_item_account_safe, R.drawable.tab_item_setting };

	static boolean firstLaunch = true;
	MessageManager appData = null;
	private LayoutInflater inflater;
	LoginReminderReceiver receiver = null;
	FragmentTabHost tabHost;
	UpdateManager updateChecker;
	DownloadProgressDialog progressDialog;
	AccountChangeListener accountListener;
	
	String remarkActivityTag = "AccountRemarkActivity";

	/**
	 * Passed to each UpdateManager made in checkForUpdate.
	 */
	Handler handler = new MainActivityHandler(this);

	@SuppressWarnings("deprecation")
	private void refreshTabItem(int index) {
		View child = tabHost.getTabWidget().getChildAt(index);
		child.findViewById(R.id.tab_item_new_image);
		if (index == 1) {//我的帐号
			if (MessageManager.currentAccountId != null && appData.getPreferenceStore().isLogonMsgUnread()) {
				
			}
		} else if (index == 3) {
			appData.getPreferenceStore().isHaveNewVersion();
		}
	}

	/**
	 * A nonzero result offers the update and refreshes the tabs; the "later" button is added only
	 * when the update is not mandatory, so a mandatory one leaves just the update button. A result
	 * of 0 shows a single-button "already latest" notice.
	 */
	static void showUpdateResult(MainActivity activity, int result) {
		if (result != 0) {
			activity.refreshAllTabs();
			CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
			dialog.setCaption("发现新版本");
			dialog.setContent(activity.updateChecker.getMemoText());
			dialog.setOkButton("立即更新", new MainConfirmListener(activity));
			if (!activity.updateChecker.isMustUpdate()) {
				dialog.setCancelButton("下次再说", new MainCancelListener(activity));
			}
			dialog.focusOkButton();
			dialog.show();
		} else {
			SimpleAlertDialog dialog = DialogFactory.createSingleButtonDialog(activity);
			dialog.setCaption("升级提示");
			dialog.setContent("已经是最新版本");
			dialog.setOkButton("确定", new MainDismissListener(activity));
			dialog.show();
		}
	}

	/**
	 * Acts only when the key maps to a stored account name longer than one character. That account
	 * is deleted locally before the notice is shown, and its name appears masked in the text.
	 */
	static void showMobileUnbindTip(MainActivity activity, String key) {
		String accountName = activity.appData.getAccountNameById(key);
		if (accountName != null && accountName.length() > 1) {
			activity.appData.deleteAccount(key);
			CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
			dialog.setCaption("提示");
			dialog.setContent("您的账号(" + SystemUtils.maskAccount(accountName) + ")"
					+ activity.getResources().getString(R.string.mobile_unbind_text_string));
			dialog.setOkButton("确定", new BindDialogCallback(activity));
			dialog.show();
		}
	}

	/**
	 * Same rule as showMobileUnbindTip. The error code picks the text: unbind-device or
	 * new-device login.
	 */
	static void showDeviceLogonTip(MainActivity activity, String errorCode, int accountKey) {
		// The int key is turned into a string because the account lookup and delete take string
		// ids.
		String key = String.valueOf(accountKey);
		String accountName = activity.appData.getAccountNameById(key);
		if (accountName != null && accountName.length() > 1) {
			activity.appData.deleteAccount(key);
			SimpleAlertDialog dialog = DialogFactory.createSingleButtonDialog(activity);
			dialog.setCaption("提示");
			String prefix = "您的账号(" + SystemUtils.maskAccount(accountName) + ")";
			dialog.setContent(ErrorMessages.isInvalidAccount(errorCode)
					? prefix + activity.getResources().getString(R.string.user_unbind_device_text_string)
					: prefix + activity.getResources().getString(R.string.new_device_logon_tip_text_string));
			dialog.setOkButton("确定", new NotificationBindDialogCallback(activity));
			dialog.show();
		}
	}

	/**
	 * progress is a percentage: 42 shows the text "42%" and moves the bar to 42. progressDialog is
	 * used without a null check, so showDownloadDialog must have run first.
	 */
	static void updateDownloadProgress(MainActivity activity, int progress) {
		String text = progress + "%";
		activity.progressDialog.setProgressText(text);
		activity.progressDialog.setProgress(progress);
	}

	/**
	 * The progress dialog is closed in every case. On result 0 the apk installs unless the user
	 * cancelled during the download; any other result shows a retry notice unless the user cancelled.
	 */
	static void onDownloadComplete(MainActivity activity, int result) {
		Log.d("MainActivity", "update download complete");
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (result == 0) {
			if (!activity.updateChecker.isDownloadCancelled()) {
				activity.updateChecker.installApk();
			}
		} else if (!activity.updateChecker.isDownloadCancelled()) {
			CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
			dialog.setCaption("提示");
			dialog.setContent("下载失败，请尝试重新下载");
			dialog.setOkButton("确定", new DialogDismissCallback(activity));
			dialog.show();
		}
	}

	static void showDownloadDialog(MainActivity activity) {
		// progressDialog is assigned and shown before startDownload, so any progress call made
		// during the download finds the dialog set.
		DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
		dialog.getWindow().setGravity(Gravity.CENTER);
		activity.progressDialog = dialog;
		activity.progressDialog.setCaption(activity.updateChecker.getMemoTitle());
		activity.progressDialog.setContent("正在下载...");
		activity.progressDialog.setProgressText("0");
		activity.progressDialog.setProgress(0);
		activity.progressDialog.setCancelButton("取消", new MainDismissClickListener(activity));
		activity.progressDialog.show();
		activity.updateChecker.startDownload();
	}

	/**
	 * Uses the selected account id, token and name; the reply is handled by AccountInfoCallback.
	 */
	static void requestAccountStatus(MainActivity activity) {
		new AccountApi().getAccountInfo(new AccountInfoCallback(activity),
				MessageManager.currentAccountId, activity.appData.getToken(), activity.appData.getCurrentAccountName());
	}

	static void showNetworkFailedDialog(MainActivity activity) {
		CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
		dialog.setCaption("升级提示");
		dialog.setContent(activity.getResources().getString(R.string.network_failed_tip_text_string));
		dialog.setOkButton("确定", new DismissOnlyDialogCallback(activity));
		dialog.show();
	}

	/**
	 * The notification is always posted. Vibration for 1000 ms and the sound each also need the
	 * receive-notify preference on, as well as their own flag.
	 */
	static void showPrizeNotification(MainActivity activity) {
		SystemUtils.showNotification(activity, "口袋密令", "收到新的获奖通知");
		if (activity.appData.getPreferenceStore().isRecvMsgNotify()) {
			if (activity.appData.getPreferenceStore().isShakeNotify()) {
				SystemUtils.vibrate(activity, 1000L);
			}
			if (activity.appData.getPreferenceStore().isSoundNotify()) {
				SystemUtils.playMessageSound(activity);
			}
		}
	}
	
	public final void setAccountListener(AccountChangeListener l){
		this.accountListener = l;
	}
	
	/**
	 * With promptOnLatest false a new UpdateManager is always made. With true, one is made only
	 * when no new version is already recorded, so an update already known is not checked again.
	 */
	public final void checkForUpdate(boolean promptOnLatest){
		if(!promptOnLatest){
			updateChecker = new UpdateManager(this, handler, promptOnLatest);
		}else if(!appData.getPreferenceStore().isHaveNewVersion()){
			updateChecker = new UpdateManager(this, handler, promptOnLatest);
		}
	}
	
	public final void showPrivacyDialog(){
		
		DialogBuilder builder = new DialogBuilder(this);
		builder.setPositiveListener(new DelayedBindClickListener(this)).setNegativeListener(new DelayedDismissClickListener(this)).create().setOnKeyListener(new DialogBackKeyListener(this));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		appData = ((KZSecApplication) getApplication()).getMessageManager();
		setContentView(R.layout.activity_main);
		
		inflater = LayoutInflater.from(this);
		tabHost = ((FragmentTabHost) findViewById(android.R.id.tabhost));
		// setup with the support fragment manager must come before addTab.
		tabHost.setup(this, getSupportFragmentManager());
		
		int len = tabTitles.length;
		tabHost.getTabWidget().setDividerDrawable(null);
		for(int i = 0; i < len; i ++){
			// Tab tags are "tab0" to "tab2"; FragmentTabHost uses the tab tag as the fragment tag,
			// which refreshCurrentChild relies on.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + i);

			View v = inflater.inflate(R.layout.tab_item_view, null);
			ImageView iconImage = (ImageView) v.findViewById(R.id.tab_item_imageview);
			iconImage.setImageResource(tabIcons[i]);
			TextView textView = (TextView) v.findViewById(R.id.tab_item_textview);
			textView.setText(tabTitles[i]);
			tabHost.addTab(tabSpec.setIndicator(v), tabClasses[i], null);
			// The tab widget child exists only after addTab, so its background is set afterward.
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_item_background);
		}
		
		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		
		// Applied once before any tab change, so the first tab starts in the selected color.
		updateTabColors();
		checkForUpdate(true);

		// Service start and receiver registration run while isReady() is false. onDestroy
		// unregisters while it is true and clears the flag.
		if (!appData.isReady()) {
			Intent intent = new Intent(this, MessageService.class);
			Log.e("MainActivity", "startService");
			startService(intent);
			startService(new Intent(this, com.vellavik.kzsecprotect.service.WebLogonService.class));
			
			receiver = new LoginReminderReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.kzsecservice");
			registerReceiver(receiver, filter);
			// Set only after registering, so a later onCreate while ready is true neither starts
			// the services again nor registers a second receiver.
			appData.setReady(true);
		}
		Log.d("MainActivity", "this :" + MainActivity.this.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Only the instance that registered holds a receiver, and it unregisters only while ready
		// is still true, so the receiver is unregistered once.
		if (receiver != null && appData.isReady()) {
			unregisterReceiver(receiver);
			receiver = null;
			appData.setReady(false);
		}
		super.onDestroy();
	}

	/**
	 * Static, so the two-second window is shared by every instance of this activity.
	 */
	private static long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// 如果是返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Example: a Back press at 10000 ms shows the toast and stores 10000; a second press
			// at 11500 is 1500 ms later and exits the process; a press at 12500 would show the
			// toast again instead.
			if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
				Toast.makeText(this.getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume reads the new intent's extras.
		this.setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getInt returns 0 when a key is missing, so extras without initmaintab select the first
		// tab. The key is then removed, so later resumes do not switch tabs again.
		if(this.getIntent().getExtras() != null){
			int initialTab = this.getIntent().getExtras().getInt("initmaintab");
			tabHost.setCurrentTab(initialTab);
			int unbindType = this.getIntent().getExtras().getInt("unbindtype");
			this.getIntent().removeExtra("initmaintab");
		}
		
		// Account info is refetched on every resume while an account is selected.
		if(MessageManager.currentAccountId != null){
			fetchAccountInfo();
			
		}
		Log.d("MainActivity", "onResume");
	}

	@Override
	protected void onStart() {
				
		super.onStart();
		Log.d("MainActivity", "onStart");
	}
	
	final void fetchAccountInfo(){
		
		AccountApi api = new AccountApi();
		api.getDynamicInfo(new DynamicInfoCallback(this), 
				MessageManager.currentAccountId, 
				this.appData.getToken(), 
				appData.getCurrentAccountName());
	}
	
	final void refreshCurrentChild(){
		// The fragment is found by the current tab's tag. It can be null before the fragment is
		// attached, and that case only logs.
		BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
		if(f != null){
			f.refreshFragment();
		}else{
			Log.e("MainActivity", "MainChild is NULL");
		}
	}
	
	/**
	 * Runs the per-tab refresh for every tab indicator, then refreshes only the fragment currently
	 * shown.
	 */
	final void refreshAllTabs(){
		int len = tabHost.getTabWidget().getChildCount();
		for(int idx = 0; idx < len; idx ++){
			refreshTabItem(idx);
		}
		refreshCurrentChild();
	}
	
	final void updateTabColors(){
		// Gives the current tab the selected text color and every other tab the normal color, then
		// reruns the per-tab refresh.
		int len = tabHost.getTabWidget().getChildCount();
		for(int idx = 0; idx < len; idx ++){
			View child = tabHost.getTabWidget().getChildAt(idx);
			TextView tabItemText = (TextView) child.findViewById(R.id.tab_item_textview);
			if(idx == tabHost.getCurrentTab()){
				tabItemText.setTextColor(this.getResources().getColor(R.color.tab_item_font_selected_color));
			}else{
				tabItemText.setTextColor(this.getResources().getColor(R.color.tab_item_font_color));
			}
			refreshTabItem(idx);
		}
	}

}
