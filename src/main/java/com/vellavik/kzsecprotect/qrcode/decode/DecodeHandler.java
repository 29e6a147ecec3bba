package com.vellavik.kzsecprotect.qrcode.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.a.a.b.j;
import com.a.a.c_2;
import com.a.a.h;
import com.a.a.k;
import com.a.a.l;
import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.CaptureActivity;
import com.vellavik.kzsecprotect.qrcode.camera.CameraManager;
import com.vellavik.kzsecprotect.qrcode.camera.PreviewLuminanceSource;

import java.util.Hashtable;

/**
 * Runs on the decode thread's looper. Each frame gets exactly one reply to the activity's handler,
 * succeeded or failed.
 */
final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final h multiFormatReader;

	DecodeHandler(CaptureActivity activity, Hashtable hints) {
		multiFormatReader = new h();
		multiFormatReader.a(hints);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case R.id.id_scan_qrcode_decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.id_scan_qrcode_quit:
			// Ends Looper.loop in DecodeThread.run, which lets the join in quitSynchronously
			// return.
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		// rotate the preview frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) moves to row x, column height-1-y. With width 4 and height 3, (0,0)
				// goes to index 2 and (3,2) to index 9. Only the first width*height bytes are
				// written; the rest stay zero.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// The rotated frame is the old height wide and the old width tall.
		int tmp = width;
		width = height;
		height = tmp;
		l rawResult = null;
		PreviewLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
		j binarizer = new j(source);
		c_2 bitmap = new c_2(binarizer);
		try {
			rawResult = multiFormatReader.a(bitmap);
		} catch(k re) {
			// continue
		} finally {
			// In finally so it runs after every attempt, found or not.
			multiFormatReader.a();
		}
		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
			Message message = Message.obtain(activity.getHandler(), R.id.id_scan_qrcode_decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.getHandler(), R.id.id_scan_qrcode_decode_failed);
			message.sendToTarget();
		}
	}
}
