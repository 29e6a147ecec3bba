/*
 * Launch screen that decides where the app goes after start-up. onCreate goes fullscreen and,
 * unless the task was only brought to the front, either routes at once (target SDK below 23) or
 * requests runtime permissions through AppSettingsUtil with a StartPermissionCallback. init and
 * the pre-23 branch run nearly the same sequence: reset the tracking session, check the network,
 * route or open NoNetworkActivity, then set up MTA statistics. routeByState sends a one-time
 * launcher shortcut broadcast and picks a state number, which StartDelayMessageTask receives two
 * seconds later through the handler. The openingSettings and settingsPermissionBack flags carry a
 * pending permission request across onStop and onRestart.
 */
package com.vellavik.kzsecprotect.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.TrackingHelper;
import com.vellavik.kzsecprotect.permission.AppSettingsUtil;
import com.vellavik.kzsecprotect.permission.PermissionConstants;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Timer;

public class StartActivity extends BaseActivity{
	
	private String appId="YOUR_APP_ID";
	/**
	 * App key handed to StatService.startStatService in initStatistics.
	 */
	private String statAppKey="YOUR_MTA_APP_KEY";
	
	/**
	 * Passed to StatConfig.setDebugEnable, so MTA debug output follows this flag.
	 */
	private boolean debugEnabled=true;
	public String logTag="KZSecProtect";
	
	/**
	 * Two-step flag pair: onStop turns a set openingSettings into settingsPermissionBack, and the
	 * next onRestart clears that and asks for permissions again, so one stop and restart round
	 * trip gives one re-request.
	 */
	public boolean openingSettings=false;
	public boolean settingsPermissionBack=false;
	
	/**
	 * Runtime permissions asked for together with PermissionConstants.BASE_PERMISSIONS in
	 * requestPermissions.
	 */
	private String[] permissions={Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA};
	
	private MessageManager messageManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		// 从后台被带到前台时直接结束
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning here skips the layout, the permission request and all routing for this
            // instance.
            finish();
            return;
        }

		setContentView(R.layout.guid_viewpager_thirdly);
		
		//小于23时，无需做动态赋权操作
		if(this.getApplicationInfo().targetSdkVersion<23){
			Log.d(logTag,"targetSdkVersion 小于23 无需动态获取权限");
			// Same steps as init, except that MessageManager.init is not called on this path.
			TrackingHelper.resetSessionId();
			
			if(SystemUtils.isNetworkAvailable(this)){
				
				routeByState();
			}else{
				
				Intent startIntent=new Intent(this,NoNetworkActivity.class);
				StartActivity.this.startActivity(startIntent);
			}
			
			// Statistics start whether routing ran or the no-network screen was opened.
			initStatistics();
			
		}else{
			//动态获取敏感权限
			requestPermissions(this);
			
		}
		

		
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		Log.d(logTag,"===onRestart");
		
		Log.d(logTag,"openSettings==="+openingSettings+";settingsPermissionBack="+settingsPermissionBack);
		
		if(settingsPermissionBack){
			// Cleared before requesting, so a later restart does not request again unless onStop
			// sets it anew.
			settingsPermissionBack=false;
			
			requestPermissions(this);
		}
	}
	
	@Override
	public void onStop(){
		
		super.onStop();
		Log.d(logTag,"===onStop");
		
		Log.d(logTag,"openSettings==="+openingSettings+";settingsPermissionBack=" +
				""+settingsPermissionBack);
		if(openingSettings){
			settingsPermissionBack=true;
			openingSettings=false;
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        Log.d(logTag,"===onStart");
        
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag,"===onPause");
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag,"===onResume");
        
    }

		
		/**
		 * Chains a runtime request for the base set plus the phone-state and camera permissions;
		 * the system's answer arrives in onRequestPermissionsResult, and the outcome goes to
		 * StartPermissionCallback.
		 */
		private void requestPermissions(final Activity activity){

			AppSettingsUtil.with(activity).runtime().permission(PermissionConstants.BASE_PERMISSIONS,permissions)
			.onResult(new StartPermissionCallback(this, activity));
	}
		
	/**
	 * Each opener builds an explicit intent for one screen and starts it from the given activity
	 * without finishing that activity.
	 */
	static void openGuide(StartActivity activity) {
		Intent intent=new Intent();
		intent.setClass(activity, GuidActivity.class);
		activity.startActivity(intent);
	}

	static void openMain(StartActivity activity) {
		Intent intent=new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
	}

	static void openBindAccount(StartActivity activity) {
		Intent intent=new Intent();
		intent.setClass(activity, BindAccountActivity.class);
		activity.startActivity(intent);
	}

	static void openStartGesture(StartActivity activity) {
		Intent intent=new Intent();
		intent.setClass(activity, StartGestureActivity.class);
		activity.startActivity(intent);
	}

	static void openForgetGesturePwd(StartActivity activity) {
		Intent intent=new Intent();
		intent.setClass(activity, ForgetGesturePwdActivity.class);
		activity.startActivity(intent);
	}
	

	/**
	 * Full start-up sequence: the shared MessageManager is initialised with the application
	 * context before routeByState reads its preference store, and statistics start last whatever
	 * the network state.
	 */
	public final void init(Context applicationContext){
		
		
		Log.d(logTag,"===init");
		 
		((KZSecApplication) getApplicationContext()).getMessageManager().init(applicationContext.getApplicationContext());
		
		TrackingHelper.resetSessionId();
		
		if(SystemUtils.isNetworkAvailable(applicationContext)){
			routeByState();
		}else{
			Intent startIntent=new Intent(this,NoNetworkActivity.class);
			StartActivity.this.startActivity(startIntent);
		}
		
		initStatistics();
	}

	 private void initStatistics(){
		  StatConfig.setDebugEnable(debugEnabled);
		  
		  StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
		  
		  // With the PERIOD strategy, collected events are sent in batches every 10 minutes
		  // instead of one at a time.
		  StatConfig.setSendPeriodMinutes(10);
		  
		  // Java and native crash capture are both switched on, and StartCrashCallback is
		  // registered to hear of each caught crash.
		  StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJavaCrashHandlerStatus(true);
		  // 开启JNI崩溃捕获功能
		  StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJniNativeCrashStatus(true);
		  // 设置捕获crash时的回调
		  StatCrashReporter.getStatCrashReporter(getApplicationContext()).addCrashCallback(new StartCrashCallback(this));

		  // A failed MTA start is only logged; the lifecycle registration below still runs.
		  try {
		   StatService.startStatService(this, statAppKey, "3.7.1");
		   Log.d("MTA","MTA初始化成功");
		  } catch (MtaSDkException e) {
		   // MTA初始化失败
			  Log.d("MTA","MTA初始化失败"+e);
		  }
		  StatService.registerActivityLifecycleCallbacks(this.getApplication());

	}

	  /**
	   * StartHandler gets this activity at field initialisation; startDelayed posts its tasks
	   * through it.
	   */
	  Handler handler=new StartHandler(StartActivity.this);
	  
	  /**
	   * 延迟启动业务
	  */
	  private void startDelayed(int state){
		  
		  // The task carries the state number from routeByState and runs 2000 ms after posting;
		  // for example, a first run posts state 1, which acts two seconds later.
		  handler.postDelayed(new StartDelayMessageTask(StartActivity.this,state),2000);		  
		  
		  
	  }
	  
	  
	  /*
	   * 首次启动时添加桌面快捷方式，然后根据登录和手势密码状态决定延迟打开的页面
	   */
	  private void routeByState() {
		
		 messageManager=((KZSecApplication)getApplication()).getMessageManager();
		  
		  // The shortcut broadcast is sent only while the preference says none was made;
		  // markShortcutCreated below then blocks it on every later launch, whether or not the
		  // launcher honoured it.
		  if(!messageManager.getPreferenceStore().isShortcutCreated()){
			  
			    Log.d("StartActivity","add short cut");
			      // 创建快捷方式的Intent    
			      Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");    
			      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getResources().getString(R.string.app_name));    
			      shortcutIntent.putExtra("android.intent.extra.shortcut.ICON",   
    			  Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo));    					    
			      // 不允许重复创建  
			      shortcutIntent.putExtra("duplicate", false);  
			      // The icon is supplied under both the ICON and ICON_RESOURCE extras, each built
			      // from the logo drawable.
			      shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",  Intent.ShortcutIconResource.fromContext(this, R.drawable.logo)); 
			      // 指定当前的Activity为快捷方式启动的对象
			      Intent intent = new Intent(Intent.ACTION_MAIN);  
			      // The shortcut targets StartActivity as a MAIN/LAUNCHER entry, so tapping it
			      // runs this same launch flow.
			      intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			      intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);  
			      intent.addCategory(Intent.CATEGORY_LAUNCHER);
			      intent.setClass(this, StartActivity.class);
			      shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);    
			      // 发送广播  
			      sendBroadcast(shortcutIntent);
			      // 记录快捷方式已创建
			      messageManager.getPreferenceStore().markShortcutCreated();
		  }
		  
		  
		  // A first run is checked first and wins over any login state (state 1). No
		  // gesture password means state 2.
		  if(messageManager.getPreferenceStore().isFirstRun()){
			  startDelayed(1);
		  }else{
			  String gesturePwd=messageManager.getPreferenceStore().getGesturePwd();
			   // An empty gesture password counts the same as a missing one.
			   if(gesturePwd != null && gesturePwd.length()>0){
				   
					 // With a gesture password stored, a zero failure count gives state 5 unless
					 // the failed-tip flag is set, in which case it gives 4; any other count also
					 // gives 4. Example: password present and count 3 gives state 4, while count 0
					 // with the tip flag unset gives 5.
					 if(messageManager.getPreferenceStore().getGestureFailedCount()==0){
						  
						 if(!messageManager.getPreferenceStore().isGestureFailedTip()){
							 startDelayed(5);
						 }else{
							 startDelayed(4);
						 }
						  
					 }else{
						  //启动 手势验证页面
						  
						  startDelayed(4);
						  Log.d("StartActivity","user set gesture password");
					 }
			   }
			   else{
				   startDelayed(2);
			   }
		  }
	}


	/**
	 * One timer shows the toast at once and again every 3000 ms. A second timer runs
	 * ToastCancelTask with the toast and the first timer at 3000 ms, the same moment the second
	 * show is due.
	 */
	public static void showToastTimed(final Toast toast) {
	  final Timer timer=new Timer();

	   timer.schedule(new ToastShowTask(toast), 0, 3000);  

	   new Timer().schedule(new ToastCancelTask(toast,timer), 3000);

	}



	// 权限申请结果交给权限包的回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// requestCode is not forwarded, so the results of every request take the same route.
		AppSettingsUtil.onRequestPermissionsResult(permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode,resultCode,data);

	}

}
