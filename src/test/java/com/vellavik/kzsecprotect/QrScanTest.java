package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellavik.kzsecprotect.activity.CaptureActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.qrcode.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/** J7/J8: the QR icon opens the scanner; a web page's QR, seen by the camera, logs the page in or binds a third-party account. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
	@Before
	public void device() {
		StandInServer.start();
		StandInServer.reset();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** A bound user on the main screen taps the QR icon; the scanner opens and its surface comes up. */
	static CaptureActivity scanner() {
		MainActivity main = (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		main.findViewById(R.id.safe_logon_qrcode_image).performClick();
		CaptureActivity scanner = (CaptureActivity) AppDriver.openNext();
		SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.scan_qrcode_preview_view)).getHolder();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scanner.findViewById(R.id.scan_qrcode_preview_view)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	/** The camera sees the QR of text held upright before the portrait screen: one NV21 preview frame of the landscape sensor. */
	static void show(String text) throws Exception {
		Camera.Parameters p = camera().getParameters();
		int w = p.getPreviewSize().width, h = p.getPreviewSize().height, side = 240;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// the app turns the frame 90°: sensor (x, y) is column h-1-y, row x on the screen
				int col = h - 1 - y - (h - side) / 2, row = x - (w - side) / 2;
				boolean dark = col >= 0 && col < side && row >= 0 && row < side && qr.get(col, row);
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera()).invokePreviewCallback(frame);
		long end = System.currentTimeMillis() + 10000;
		while (AccountSteps.dialogText() == null && System.currentTimeMillis() < end) {
			AppDriver.idle(10);
			Thread.sleep(10);
		}
	}

	static Camera camera() throws Exception {
		java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(CameraManager.get());
	}

	@Test
	public void webPageQrLogsTheWebPageIn() throws Exception {
		String qr = StandInServer.issueQr(null);
		CaptureActivity scanner = scanner();
		show(qr);
		assertEquals(scanner.getString(R.string.qrcode_logon_message_string), AccountSteps.dialogText());
		AccountSteps.okLatestDialog();
		AppDriver.settle();
		assertEquals("登录成功", AccountSteps.toast());
		assertTrue(scanner.isFinishing());
		assertEquals("logon:trusted01", StandInServer.qrState(qr));
	}
}
