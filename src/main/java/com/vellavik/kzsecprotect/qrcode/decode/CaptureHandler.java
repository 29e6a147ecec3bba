/*
 * Bridges the camera scan loop and the logon results to CaptureActivity. The scanning constructor
 * starts a DecodeThread, starts the preview and asks for a first frame. Each decode_failed reply
 * asks for another frame. decode_succeeded stops that loop and hands the Result to the activity
 * until a restart_preview message resumes it. The other message ids carry logon, bind and token
 * outcomes straight to activity dialogs, and quitSynchronously ends the decode thread before the
 * handler is dropped.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.Result;
import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.CaptureActivity;
import com.vellavik.kzsecprotect.qrcode.camera.CameraManager;
import com.vellavik.kzsecprotect.qrcode.view.ViewfinderResultPointCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import java.util.Vector;

public final class CaptureHandler extends Handler {

	private static final String TAG = CaptureHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * Scan state: PREVIEW while a frame or focus request is out, SUCCESS after a decode until a
	 * restart, DONE once scanning is stopped or was never started.
	 */
	private int state;

	public CaptureHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS lets the guard in restartPreviewAndDecode pass, so the first frame
		// and focus requests go out.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/** 只接收网络结果，不扫描 */
	public CaptureHandler(CaptureActivity activity) {
		this.activity = activity;
		decodeThread = null;
		// DONE keeps auto-focus and restart messages from touching the camera, since this handler
		// has no decode thread.
		state = State.DONE;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case R.id.id_handler_message_user_unbinded:
			String userKey = (String) message.obj;
			activity.showUnbindDialog(userKey);
			break;
		case R.id.id_handler_message_qrcode_logon_succ:
			activity.handleLogonResult(true, null);
			break;
		case R.id.id_handler_message_qrcode_logon_failed:
			String failedError = (String)message.obj;
			activity.handleLogonResult(false, failedError);
			break;
		case R.id.id_handler_message_qrcode_bind_succ:
			activity.handleLogonResult(true, "bind");
			break;
		case R.id.id_handler_message_qrcode_bind_failed:
			String bindFailedError = (String)message.obj;
			// Bind failures are mapped through ErrorMessages before display, while logon failures
			// are passed on as received.
			bindFailedError = ErrorMessages.getErrorMessage(bindFailedError);
			activity.handleLogonResult(false, bindFailedError);
			break;
		case R.id.id_handler_message_token_invalid:
			String info = (String) message.obj;
			activity.showNewDeviceDialog(info);
			break;
		case R.id.id_scan_qrcode_auto_focus:
			// Focus is asked for again only while previewing, so the focus cycle stops by itself
			// after a success or a quit.
			if (state == State.PREVIEW) 
				CameraManager.get().requestAutoFocus(this);
			break;
		case R.id.id_scan_qrcode_restart_preview:
			Log.d(TAG, "Got restart preview message");
			restartPreviewAndDecode();
			break;
		case R.id.id_scan_qrcode_decode_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			// SUCCESS stops the frame loop: no new frame is requested until a restart_preview
			// message arrives.
			state = State.SUCCESS;
			Result result = (Result) message.obj;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecode(result);
			break;
		case R.id.id_scan_qrcode_decode_failed:
			// Each failed frame asks the camera for the next one, addressed to the decode thread's
			// handler, which keeps scanning going.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
			break;
		case R.id.id_scan_qrcode_return_scan_result:
			Log.d(TAG, "Got return scan result message");
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
			break;
		case R.id.id_scan_qrcode_launch_product_query:
			Log.d(TAG, "Got product query message");
			String url = (String) message.obj;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(intent);
			break;
		}
	}

	public final void quitSynchronously() {
		// DONE is set first so auto-focus messages that arrive during shutdown are ignored.
		state = State.DONE;
		CameraManager.get().stopPreview();
		// The quit message ends the decode thread's Looper so join can return. An interrupt ends
		// the wait early without rethrowing.
		Message message = Message.obtain(decodeThread.getHandler(), R.id.id_scan_qrcode_quit);
		message.sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		// Results already queued by the decode thread are dropped, so no frame request or
		// handleDecode follows the quit.
		removeMessages(R.id.id_scan_qrcode_decode_succeeded);
		removeMessages(R.id.id_scan_qrcode_decode_failed);
	}

	private void restartPreviewAndDecode() {
		// Only SUCCESS restarts, so a duplicate restart while a frame is already out does not
		// queue a second request.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
			CameraManager.get().requestAutoFocus(this);
			activity.drawViewfinder();
		}
	}
}
