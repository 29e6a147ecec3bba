/*
 * Gesture check screen shown at start-up, or before the gesture password is changed or removed.
 * The gesturesource extra picks the texts: 2 means modify, 3 means delete, and anything else,
 * including a missing extra (default 1), means the start password. Drawn gestures go to
 * StartGestureCallback, and the locked dialog appears straight away if the stored failure count is
 * zero or less. onRetriesExhausted sets the failed-tip flag that StartActivity.routeByState reads
 * when it picks between states 4 and 5.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.NinePointLineView;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

public class StartGestureActivity extends BaseActivity implements View.OnClickListener {	
	
	ImageView logoImage;
	
	TextView tipText;
	
	int gestureSource;
	
	NinePointLineView lockView;
	
	private TextView forgetPasswordText;
	
	private TextView titleText;
	
	MessageManager messageManager;	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		
		super.onCreate(savedInstanceState);		
		
		messageManager=((KZSecApplication)getApplication()).getMessageManager();
		
		setContentView(R.layout.activity_start_gesture);
		
		logoImage=(ImageView)findViewById(R.id.gesture_password_logo_image);
		logoImage.setEnabled(false);
		
		tipText=(TextView)findViewById(R.id.gesture_password_tip);
		
		gestureSource= getIntent().getIntExtra("gesturesource",1);		
		
		forgetPasswordText=(TextView)findViewById(R.id.gesture_password_forget_password);	
		
		titleText=(TextView)findViewById(R.id.start_gesture_title);
		
		if(gestureSource==2){			
			tipText.setText(R.string.open_lock_draw_lock_old_pwd_string);	
			titleText.setText("修改手势密码");
		}
		else if(gestureSource==3){			
			tipText.setText(R.string.open_lock_draw_lock_old_pwd_string);	
			titleText.setText("删除手势密码");
		}else{
			titleText.setText("启动密码");
		}
		
		forgetPasswordText.setOnClickListener(this);
	    
		lockView=(NinePointLineView)findViewById(R.id.gesture_password_lock);
		
		lockView.setGestureListener(new StartGestureCallback(this));		
		
		/** 密码错误次数用尽时提示用户 */
		if(messageManager.getPreferenceStore().getGestureFailedCount()<=0){
			
			showLockedDialog();			

		}
		
		findViewById(R.id.start_gesture_back).setOnClickListener(this);					
	}
	
	
	
	/**
	 * The dialog cannot be cancelled, so the only way out is the OK button, handled by
	 * StartGestureDialogListener.
	 */
	final void showLockedDialog(){

		CommonAlertDialog d=DialogFactory.createAlertDialog(this);																	
	
		d.setCaption("提示");		
		
		d.setContent( "你已连续5次输入错误，启动密码已锁定，请重新登录");

		d.setOkButton("确定", new StartGestureDialogListener(this));
		
		d.setCancelable(false);
		
		d.show();								
	}
	
	/** 锁定后不再接受手势 */
	final void resetGesture(){
		lockView.setGestureListener(null);
	}
	
	
	final void openForgetPassword(){	
		
		Intent intent=new Intent();			
		intent.setClass(this,ForgetGesturePwdActivity.class);		
		startActivity(intent);
		
		// Finishing here means that going back from the forget-password screen does not return to
		// this gesture check.
		finish();
	}
	
	
	/**
	 * The tip flag is stored before the dialog is shown, so it stays set even if the dialog is
	 * never confirmed.
	 */
	static void onRetriesExhausted(StartGestureActivity activity) {
		activity.messageManager.getPreferenceStore().setGestureFailedTip(true);
		activity.showLockedDialog();
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gesture_password_forget_password:
			openForgetPassword();
			break;
		case R.id.start_gesture_back:
			// The back arrow acts like the hardware back key instead of calling finish.
			SystemUtils.simulateBackKey();
			break;
		default:
			break;
		}
	}
}
