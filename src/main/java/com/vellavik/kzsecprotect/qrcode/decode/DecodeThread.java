/*
 * Owns the background thread on which DecodeHandler decodes frames. The constructor assembles the
 * decode hints. run prepares a Looper, creates the handler and opens a latch. getHandler blocks on
 * that latch, so callers such as CaptureHandler can ask for the handler right after start without
 * finding it unset.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.vellavik.kzsecprotect.activity.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

	static final String BARCODE_BITMAP = "barcode_bitmap";
	private final CaptureActivity activity;
	private final Hashtable hints;
	private Handler handler;
	private final CountDownLatch handlerInitLatch;

	DecodeThread(CaptureActivity activity, Vector decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
		hints = new Hashtable(3);
		// No formats means the default set: the nine one-dimensional formats plus QR Code and Data
		// Matrix, eleven in all.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector();
			decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// Hashtable refuses null values, so the character set hint is added only when one is
		// given.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}
	
	final Handler getHandler() {
		try {
			// An interrupt ends the wait early and returns whatever handler is set at that moment.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}
	
	@Override
	public final void run()  {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
