/*
 * Shows a dynamic password that renews every 30 seconds, with a countdown ring and shortcuts to QR
 * logon, account management and gesture setup. onResume starts a daemon thread that posts a timer
 * message every 100 ms. The handler runs those messages on the thread that created the fragment.
 * There it compares the clock with mPrevSwitchTime, refreshes the password once the interval has
 * passed, and redraws the remaining seconds and progress. onPause sets mTerminated and interrupts
 * the thread, so ticks stop while the page is hidden. All clicks go through the single onClick
 * switch on view id.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.DynamicPasswordView;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.datainterface.DynamicInfoChangedListener;
import com.vellavik.kzsecprotect.network.PageStatistics;
import com.vellavik.kzsecprotect.utils.DialogUtils;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class SafeLogonActivity extends BaseFragment implements View.OnClickListener {	
	private DynamicPasswordView mDynamicPassword = null;
	private Context mContext;
	private KZSecProtectConstant mConstant;
	private View mGuidGestureTipLayout;
	
	/**
	 * The interval in milliseconds, also used as the progress bar maximum, so progress is the
	 * elapsed milliseconds out of 30000.
	 */
	private static final int DYNAMIC_WORD_INTERVAL = 30000;
	private static final int HANDLER_MESSAGE_ID_TIMER = 1;
	private long mPrevSwitchTime;
	/**
	 * Written on the main thread by onPause and onResume, and read by the tick thread as its loop
	 * condition.
	 */
	private boolean mTerminated = false;
	private ProgressBar mProgress;	
	private ImageView mQrCodeImage;
	private TextView mProgressText;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_safe_logon, null);
		mContext = inflater.getContext();
		mConstant = ((KZSecApplication)mContext.getApplicationContext()).getConstant();
		
		mProgress = (ProgressBar)v.findViewById(R.id.safe_logon_progress);
		mProgress.setMax(DYNAMIC_WORD_INTERVAL);
		
		mGuidGestureTipLayout = v.findViewById(R.id.safe_logon_guid_gesture_tip_layout);
		String gesturePwd = mConstant.getPreferences().getGesturePassword();
		// The gesture tip appears only while the preference still asks for it and no gesture
		// password is stored, whether null or empty.
		if ( mConstant.getPreferences().getIsShowGuidGesture() && 
			 ( gesturePwd == null || 
			   gesturePwd.length() == 0
			 ) 
		   ) 
		{
			ImageView close = (ImageView)v.findViewById(R.id.safe_logon_guid_gesture_close_image);
			mGuidGestureTipLayout.setVisibility(View.VISIBLE);			
			close.setOnClickListener(this);
			mGuidGestureTipLayout.setOnClickListener(this);
		} else {
			mGuidGestureTipLayout.setVisibility(View.GONE);
		}
		
		mProgressText = (TextView)v.findViewById(R.id.safe_logon_progress_text);		
		
		mDynamicPassword = (DynamicPasswordView)v.findViewById(R.id.safe_logon_dynamic_sec_frame);
		mQrCodeImage = (ImageView)v.findViewById(R.id.safe_logon_qrcode_image);
		mQrCodeImage.setOnClickListener(this);
		
		ImageView ivAccountMan = (ImageView)v.findViewById(R.id.safe_logon_account_manager_image);
		ivAccountMan.setOnClickListener(this);
		
		ImageView ivMsgCenter = (ImageView)v.findViewById(R.id.safe_login_message_center);
		ivMsgCenter.setOnClickListener(this);
		
		long currTime = System.currentTimeMillis();
		// Back-dates the last switch by the refresh interval, taken as seconds. When
		// getRefreshInterval() is 30, this gives now - 30000, so the first tick meets the switch
		// test and refreshes the word at once.
		mPrevSwitchTime = currTime - mDynamicPassword.getRefreshInterval() * 1000;
		
		return v;
	}
	
	public void refreshDynamicWord() {
		mDynamicPassword.refreshWord();
	}
	
	// Posts a timer tick to the handler every 100 ms until the page is paused
	private class DynamicWordThread extends Thread {
		@Override
		public void run() {
			// An interrupt from onPause cuts the sleep short. The loop still posts one more tick
			// before it rereads the flag and exits.
			while ( mTerminated == false ) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(HANDLER_MESSAGE_ID_TIMER);
			}
		}
	}
	
	/**
	 * Built without a Looper argument, so messages run on the creating thread and views are
	 * touched there, not on the tick thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long leaveTime;
			
			switch (msg.what) {
			case HANDLER_MESSAGE_ID_TIMER:
				if ( mPrevSwitchTime + DYNAMIC_WORD_INTERVAL <= System.currentTimeMillis() ) {
					mDynamicPassword.refreshWord();
					mPrevSwitchTime = System.currentTimeMillis();
				}
				// Example: 12400 ms after a switch, leaveTime is 17600. The text then shows "17",
				// the bar sits at 12400 of 30000, and the gray style is chosen.
				leaveTime = DYNAMIC_WORD_INTERVAL - (System.currentTimeMillis() - mPrevSwitchTime);
				
				String leaveText = String.valueOf(leaveTime/1000);
                mProgressText.setText(leaveText);
                
                mProgress.setProgress((int)(System.currentTimeMillis() - mPrevSwitchTime));
                
				// With more than half the interval left, the ring is gray. At 15 seconds or less
				// it switches to the progress color.
				if ( leaveTime > 15000 ) {
					mProgressText.setBackgroundResource(R.drawable.safe_logon_progress_circle_gray_image);
					ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.safe_logon_sec_progress_background_color);
					if ( colorStateList != null ) {
						mProgressText.setTextColor(colorStateList);
					}					
				} else {
					mProgressText.setBackgroundResource(R.drawable.safe_logon_progress_circle_image);
					ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.safe_logon_sec_progress_progress_color);
					if ( colorStateList != null ) {
						mProgressText.setTextColor(colorStateList);
					}					
				}
				break;
			}				
		}
	};
	
	private void onQrCodeImageClick() {
		// Network is checked before the logon lock, so with no network the settings dialog appears
		// even if the lock is on.
		if ( SystemUtils.isNetworkAvailable(mContext) ) {
			if ( mConstant.getPreferences().getLogonLock() == false ) {
				Intent intent = new Intent();
				intent.setClass(mContext, CaptureActivity.class);
				mContext.startActivity(intent);
			} else {
				CustomAlterDialog dialog = DialogUtils.createAlertDialog(getActivity());
				dialog.setCaption("提示");
				dialog.setContent("登录锁已经开启，请关闭登录锁后再进行登录");
				dialog.setOkListener("确定", new CustomAlterDialog.OnClickListener() {

					@Override
					public void onClick(Dialog dialog,View v) {
						dialog.dismiss();
					}
					
				});
				dialog.show();
			}
		} else {		
			CustomAlterDialog dialog = DialogUtils.createAlertDialog(mContext);
			dialog.setCaption(getResources().getString(R.string.qrcode_logon_title_string));
			dialog.setContent(getResources().getString(R.string.qrcode_logon_network_isAvailed_string));
			dialog.setOkListener("网络设置", new CustomAlterDialog.OnClickListener() {

				@Override
				public void onClick(Dialog dialog,View v) {
					// Opens the system wireless settings so the user can turn networking on before
					// trying again.
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
					dialog.dismiss();
				}
				
			});
			dialog.setCancelListener("取消", new CustomAlterDialog.OnClickListener() {

				@Override
				public void onClick(Dialog dialog,View v) {
					dialog.dismiss();
				}
				
			});
			
			dialog.show();
		}
	}
	
	private void startAccountManager() {
		Intent intent = new Intent();
		intent.setClass(mContext, AccountManagerActivity.class);
		mContext.startActivity(intent);
	}
	
	private void startMessageCenter() {
	}
	
	private void onCloseGuidGestureTip() {
		// Clearing the preference keeps the tip hidden on the next onCreateView.
		mGuidGestureTipLayout.setVisibility(View.GONE);
		mConstant.getPreferences().setIsShowGuidGesture(false);
	}
	
	private void onGuidGestureClick() {
		// Tapping the tip also retires it for good, then opens gesture drawing.
		mGuidGestureTipLayout.setVisibility(View.GONE);
		mConstant.getPreferences().setIsShowGuidGesture(false);
		Intent intent = new Intent();
		intent.setClass(mContext, OpenLockDrawActivity.class);
		intent.putExtra("validtype", 2);
		mContext.startActivity(intent);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId() ) {
		case R.id.safe_logon_account_manager_image:
			startAccountManager();
			break;
		case R.id.safe_login_message_center:
			startMessageCenter();
			break;
		case R.id.safe_logon_guid_gesture_tip_layout:
			onGuidGestureClick();
			break;
		case R.id.safe_logon_guid_gesture_close_image:
			onCloseGuidGestureTip();
			break;
		case R.id.safe_logon_qrcode_image:
			onQrCodeImageClick();
			break;
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageStatistics.LeavePage("safeLogon");
		mTerminated = true;
		if ( mDynamicWordThread != null ) {
			// The reference is nulled before the interrupt, so a later onPause finds nothing to
			// stop.
			Thread thread = mDynamicWordThread;
			mDynamicWordThread = null;
			thread.interrupt();						
		}
	}

	private DynamicWordThread mDynamicWordThread;	
	@Override
	public void onResume() {
		super.onResume();
		
		PageStatistics.entryPage("safeLogon");
		
		mTerminated = false;
		
		// Each resume starts a fresh thread, paired with the stop in onPause. Daemon status keeps
		// it from holding the process open.
		mDynamicWordThread = new DynamicWordThread();
		mDynamicWordThread.setDaemon(true);
		mDynamicWordThread.start();			
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity. The listener it registers does nothing on
		// change.
		MainActivity main = (MainActivity)activity; 
		main.setAccountListener(new DynamicInfoChangedListener() {

			@Override
			public void onDynamicChanged() {
				
			}
			
		});
	}
}
