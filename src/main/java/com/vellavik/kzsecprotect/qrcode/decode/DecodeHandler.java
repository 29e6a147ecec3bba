/*
 * Runs on the decode thread's Looper and turns raw preview frames into ZXing results. A decode
 * message carries the frame bytes in obj and the width and height in arg1 and arg2. The frame is
 * rotated, wrapped as a luminance source, binarized and read with the shared MultiFormatReader.
 * The outcome goes back to the activity's handler either as decode_succeeded, with the cropped
 * greyscale image in its bundle, or as decode_failed.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.CaptureActivity;
import com.vellavik.kzsecprotect.qrcode.camera.CameraManager;
import com.vellavik.kzsecprotect.qrcode.camera.PreviewLuminanceSource;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader;

	/**
	 * The hints are set once here and reused by decodeWithState for every frame.
	 */
	DecodeHandler(CaptureActivity activity, Hashtable hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case R.id.id_scan_qrcode_decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.id_scan_qrcode_quit:
			// Quitting the Looper makes Looper.loop in DecodeThread.run return, which ends the
			// thread that CaptureHandler joins.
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
				// Clockwise turn: in a 4×3 frame, pixel x=1,y=0 (index 1) lands at 1*3+3-0-1 = 5,
				// which is row 1, column 2 of the 3-wide result.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are swapped to describe the rotated frame before the luminance source
		// is built.
		int tmp = width;
		width = height;
		height = tmp;
		Result rawResult = null;
		PreviewLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
		HybridBinarizer binarizer = new HybridBinarizer(source);
		BinaryBitmap bitmap = new BinaryBitmap(binarizer);
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch(ReaderException re) {
			// continue
		} finally {
			// reset clears the state kept by decodeWithState, so the next frame starts fresh
			// whether or not this one decoded.
			multiFormatReader.reset();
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
