/*
 * The camera opens only once a preview surface exists: onResume opens it straight away when
 * hasSurface is set, otherwise it registers as the surface callback and surfaceCreated opens it.
 * onPause quits the decode handler and closes the camera driver, so each resume builds a fresh
 * CaptureHandler. handleDecode gives feedback and sorts the scanned text into a bind request
 * (carrying "&thType="), a logon code after '?', or an invalid code, each with its own dialog.
 * Network results return through handleLogonResult, showNewDeviceDialog and showUnbindDialog,
 * which all dismiss progressDialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.qrcode.camera.CameraManager;
import com.vellavik.kzsecprotect.qrcode.decode.CaptureHandler;
import com.vellavik.kzsecprotect.qrcode.decode.InactivityTimer;
import com.vellavik.kzsecprotect.qrcode.view.ViewfinderView;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and scans QR codes. It draws a viewfinder
 * to help the user place the code correctly and handles the logon or bind
 * request read from it.
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Exists only while the camera is open: built in initCamera, quit and set to null in onPause;
	 * getHandler returns this field, so it may be null.
	 */
	private CaptureHandler captureHandler;
	/** 接收网络结果，相机没有打开时也在 */
	final CaptureHandler resultHandler = new CaptureHandler(this);
	private ViewfinderView viewfinderView;
	/**
	 * Set when the preview surface is created and cleared when it is destroyed; onResume uses it
	 * to choose between opening the camera now and waiting.
	 */
	private boolean hasSurface;
	/**
	 * Handed to the CaptureHandler built in initCamera; onResume sets both to null every time.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * True only when the ringer mode is normal; vibrate is set true on every resume.
	 */
	private boolean playBeep;
	private boolean vibrate;

	private final MediaPlayer.OnCompletionListener beepListener = new CaptureMediaCompletionListener(
			this);

	/**
	 * If opening the driver throws an IOException or RuntimeException, no CaptureHandler is
	 * created and no decoding runs; an existing handler is never replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * A valid code gets confirm and cancel buttons, with the code passed to
	 * QrLogonConfirmListener; an invalid one gets a single OK button that closes.
	 */
	private void showLogonDialog(boolean isOk, final String value) {
		CommonAlertDialog dialog = DialogFactory.createAlertDialog(this);
		dialog.setCaption(getResources().getString(R.string.qrcode_logon_title_string));
		if(isOk){
			dialog.setContent(getResources().getString(R.string.qrcode_logon_message_string));
			dialog.setOkButton("确定", new QrLogonConfirmListener(this, value));
			dialog.setCancelButton("取消", new CaptureCloseListener(this));
			dialog.focusOkButton();
		}else{
			dialog.setContent(getResources().getString(R.string.qrcode_logon_message_invalid_qrcode_string));
			dialog.setOkButton("确定", new CaptureDismissCloseListener(this));
		}
		dialog.show();
	}

	public final void handleDecode(Result rawResult) {
		// Feedback follows: the inactivity timer is notified, the beep plays if a player was
		// prepared, and the device vibrates for 200 ms.
		inactivityTimer.onActivity();
		
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
		String value = rawResult.getText();
		Log.d("CaptureActivity", "QRCode URL:"+value);
		if (SystemUtils.isQrLogonUrl(value)) {
			if (value.contains("&thType=")) {
				// qrCode is the text between the last '?' and the first '&', thirdType everything
				// after the last '='; for a value ending in "?abc&thType=wx" these are "abc" and
				// "wx".
				String qrCode = value.substring(value.lastIndexOf("?") + 1,
						value.indexOf("&"));
				String thirdType = value
						.substring(value.lastIndexOf("=") + 1);
				CommonAlertDialog dialog = DialogFactory.createAlertDialog(this);

				dialog.setCaption(getResources().getString(R.string.qrcode_logon_title_string_bind));
				dialog.setContent(getResources().getString(R.string.qrcode_logon_message_string_bind));
				dialog.setOkButton("确定", new QrBindConfirmListener(this, qrCode, thirdType));
				dialog.setCancelButton("取消", new CaptureFinishListener(this));
				dialog.show();
				Log.d("CaptureActivity", "qrCode:"+qrCode+",  thirdType:"+thirdType);
			} else {
				// Without "&thType=" the code is everything after the last '?'; when there is no
				// '?' or it is at index 0, no dialog appears at all.
				int index = value.lastIndexOf("?");
				if(index > 0){
					String qrCode = value.substring(index + 1);
					
					Log.d("CaptureActivity", "Code:"+qrCode);
					showLogonDialog(true, qrCode);
				}
			}
		} else {
			// Text that is not a logon URL gets the invalid-code dialog.
			showLogonDialog(false, null);
		}
	}

	/**
	 * Acts only when the name stored for this account id is longer than one character. The account
	 * is then deleted locally before the dialog appears. Otherwise the progress dialog is left as
	 * it is.
	 */
	public final void showNewDeviceDialog(String accountId) {
		String accountName = session.getAccountNameById(accountId);
		if(accountName != null && accountName.length() > 1){
			session.deleteAccount(accountId);
			progressDialog.dismiss();
			CommonAlertDialog dialog = DialogFactory.createAlertDialog(this);
			dialog.setCaption("提示");
			dialog.setContent("您的账号("+SystemUtils.maskAccount(accountName)+")"+getResources().getString(R.string.new_device_logon_tip_text_string));
			dialog.setOkButton("确定", new CaptureExitDialogListener(this));
			dialog.show();
		}
	}

	/**
	 * Dismissed by handleLogonResult unconditionally and by the other two result methods when they
	 * act, so it must be non-null by the time any of them runs.
	 */
	ProgressDialog progressDialog;
	/**
	 * On failure the server message is shown in a dialog; on success a toast appears and the
	 * screen finishes, with the text switched to the bind wording only when the message equals
	 * "bind".
	 */
	public final void handleLogonResult(boolean result, String message) {
		Log.d("QRCode", "reason:"+message);
		progressDialog.dismiss();
		if (!result) {
			CommonAlertDialog dialog = DialogFactory.createAlertDialog(this);
			dialog.setCaption(getResources().getString(R.string.qrcode_logon_title_string));
			dialog.setContent(message);
			dialog.setOkButton("确定", new CaptureCancelListener(this));
			dialog.show();
		} else {
			String successMsg = "登录成功";
			if (message != null && message.equals("bind")) {
				successMsg = "绑定成功";
			}
			Toaster.showToast(getApplicationContext(), successMsg);
			finish();
		}
	}

	/**
	 * Like showNewDeviceDialog but with the unbind text and a CaptureBindListener on OK; when the
	 * stored name is null or a single character, nothing happens, not even dismissal.
	 */
	public final void showUnbindDialog(String accountId) {
		String accountName = session.getAccountNameById(accountId);
		if(accountName != null && accountName.length() > 1){
			session.deleteAccount(accountId);
			progressDialog.dismiss();
			CommonAlertDialog dialog = DialogFactory.createAlertDialog(this);
			dialog.setCaption("提示");
			dialog.setContent("您的账号("+SystemUtils.maskAccount(accountName)+")"+getResources().getString(R.string.user_unbind_device_text_string));
			dialog.setOkButton("确定", new CaptureBindListener(this));
			dialog.show();
		}
	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the camera decode handler, not resultHandler, so it is null while the camera is
	 * closed.
	 */
	public final Handler getHandler() {
		return captureHandler;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.scan_qrcode_back:
			SystemUtils.simulateBackKey();
			break;
		default:
			break;	
		}
	}
	MessageManager session;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scan_qrcode);

		session = ((KZSecApplication)getApplication()).getMessageManager();
		// Must run before CameraManager.get() is used in initCamera and onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.scan_qrcode_finder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		
		ImageView backImage = (ImageView) findViewById(R.id.scan_qrcode_back);
		backImage.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped and dropped before the driver is closed; the next
		// initCamera creates a new one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scan_qrcode_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		// After a pause the surface may still exist, so the camera is reopened directly; otherwise
		// this activity waits for surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are required for camera preview on older Android versions; newer ones
			// ignore this setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// In silent or vibrate mode no beep is played.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is created once and reused across resumes; it is skipped when beeping is off.
		if (playBeep && mediaPlayer == null) {
			// The beep is played on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
		vibrate = true;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The flag keeps the camera from being opened twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated instead of opening the camera.
		hasSurface = false;
	}

}
