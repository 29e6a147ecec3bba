/*
 * Wraps one android.hardware.Camera for a portrait QR scanner, reached through a singleton that
 * init creates once and get returns, or null before init. Callers open the driver on a surface,
 * start the preview, then ask for single frames and autofocus passes. Each request stores one
 * handler, which the callback takes and clears, so each request yields at most one message.
 * stopPreview drops handlers still waiting, so late callbacks send nothing, and closeDriver
 * releases the camera. buildLuminanceSource crops frames to the on-screen framing square.
 */
package com.vellavik.kzsecprotect.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.vellavik.kzsecprotect.R;

import java.io.IOException;

/**
 * 竖屏扫描用的相机：预览、单帧回调、自动对焦，以及屏幕上的取景框
 */
public final class CameraManager implements Camera.PreviewCallback, Camera.AutoFocusCallback {

	/**
	 * Created by the first init call; later calls keep the first context.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private boolean previewing;
	private Handler previewHandler;
	private Handler autoFocusHandler;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null on a device with no back-facing camera, and that case is
			// turned into an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Keeps the camera's own landscape width and height; these are sent with each frame as
			// arg1 and arg2.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewSize = new Point(size.width, size.height);
			// 竖屏：预览转 90 度
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Reset so that, after reopening, startPreview must be called again before frame or
			// focus requests are accepted.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removes any pending frame request before the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		// Cleared even when the camera was closed or already stopped.
		previewHandler = null;
		autoFocusHandler = null;
	}

	/** 下一帧发给 handler：what=id_scan_qrcode_decode，arg1/arg2 为预览宽高，obj 为 NV21 数据 */
	public void requestPreviewFrame(Handler handler) {
		if (camera != null && previewing) {
			previewHandler = handler;
			// One-shot, so each further frame needs another requestPreviewFrame call.
			camera.setOneShotPreviewCallback(this);
		}
	}

	public void requestAutoFocus(Handler handler) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			camera.autoFocus(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Handler handler = previewHandler;
		previewHandler = null;
		if (handler != null) {
			// Sends the landscape preview width in arg1 and height in arg2, with the raw frame
			// bytes in obj.
			handler.obtainMessage(R.id.id_scan_qrcode_decode, previewSize.x, previewSize.y, data).sendToTarget();
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Handler handler = autoFocusHandler;
		autoFocusHandler = null;
		if (handler != null) {
			// Delivered after 1500 ms, with the boxed success flag as obj.
			handler.sendMessageDelayed(handler.obtainMessage(R.id.id_scan_qrcode_auto_focus, success), 1500L);
		}
	}

	/** 屏幕坐标中的取景框（居中正方形） */
	public Rect getFramingRect() {
		// Computed once and cached, so later changes in display size are not picked up.
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// For example, a 1080x1920 screen gives side 810, left 135 and top 555, so the rect is
			// (135,555)-(945,1365).
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** data 已转成竖屏：宽为预览高度，高为预览宽度 */
	public PreviewLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect frame = getFramingRect();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Scales each edge from screen to data coordinates per axis. For example, with data
		// 720x1280 and the 1080x1920 frame above, left 90, top 370, right 630 and bottom 910 give
		// a 540x540 crop.
		int left = frame.left * width / dm.widthPixels;
		int top = frame.top * height / dm.heightPixels;
		int right = frame.right * width / dm.widthPixels;
		int bottom = frame.bottom * height / dm.heightPixels;
		return new PreviewLuminanceSource(data, width, height, left, top, right - left, bottom - top);
	}
}
