/*
 * Robolectric tests take the main screen's QR icon through CaptureActivity. A back camera is
 * registered, the preview surface is brought up by hand, and show() feeds the camera one preview
 * frame holding a QR code made with ZXing's QRCodeWriter. The app decodes that frame itself; the
 * tests then answer its dialogs and check the toast, whether the scanner closes, and the code's
 * state on StandInServer. Codes come from StandInServer.issueQr, and revoke or setLock change the
 * account between the scan and the reply to reach the refusal paths. The icon's own checks for
 * network and the logon lock are tested without a scan.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.CaptureActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.qrcode.camera.CameraManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/** J7/J8: the QR icon opens the scanner; a web page's QR, seen by the camera, logs the page in or binds a third-party account. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest extends AppCase {
	/**
	 * Collects every media player made, in order; the scan tests check the newest one.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void device() {
		// One back-facing camera at id 0 with sensor orientation 90, the landscape sensor that
		// show() draws its frame for.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		// Any sound source gets default media info, so the beep can be set up.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	static MainActivity main() {
		// Binds trusted01 from the bind screen; the cast relies on the bind leading to the main
		// screen.
		return (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
	}

	/** Taps the QR icon; the scanner opens and its preview surface comes up. */
	static ActivityController<CaptureActivity> scanner(MainActivity main) {
		// The QR icon must start CaptureActivity; setup runs its create, start and resume.
		main.findViewById(R.id.safe_logon_qrcode_image).performClick();
		Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, next).setup();
		SurfaceView preview = (SurfaceView) scanner.get().findViewById(R.id.scan_qrcode_preview_view);
		// Robolectric's fake surface holder does not call its callbacks itself, so surfaceCreated
		// is fired on each one, as when a real surface appears; show() reads the camera
		// afterwards.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return scanner;
	}

	/** The camera sees the QR of the text, upright before the portrait screen: one NV21 frame of the landscape sensor. */
	static void show(String text) throws Exception {
		// The camera is read from CameraManager's private field, and its preview size gives the
		// frame's width w and height h.
		java.lang.reflect.Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height, side = 240;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a luma plane of w*h bytes followed by w*h/2 bytes of interleaved chroma.
		// Filling with 128 makes the chroma neutral; every luma byte is then set to 0 for a dark
		// module and 255 elsewhere.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// the app turns the frame 90°: sensor (x, y) is column h-1-y, row x on the screen
				int col = h - 1 - y - (h - side) / 2, row = x - (w - side) / 2;
				frame[y * w + x] = (byte) (col >= 0 && col < side && row >= 0 && row < side && qr.get(col, row) ? 0 : 255);
			}
		}
		Dialog before = ShadowDialog.getLatestDialog();
		// After the frame goes to the preview callback, the loop idles the main looper and sleeps
		// in real time until a dialog other than the earlier one appears; it gives up after ten
		// seconds, so a missing dialog fails the later asserts instead of hanging.
		shadowOf(camera).invokePreviewCallback(frame);
		for (long end = System.currentTimeMillis() + 10000; ShadowDialog.getLatestDialog() == before && System.currentTimeMillis() < end; ) {
			AppDriver.idle(10);
			Thread.sleep(10);
		}
	}

	/** Taps OK on the dialog showing and lets the reply come. */
	static void ok() {
		AccountSteps.okLatestDialog();
		AppDriver.settle();
	}

	@Test
	public void webPageQrLogsTheWebPageIn() throws Exception {
		// The web-login tests issue the code with null; the bind test passes "2" instead and gets
		// the bind prompt.
		String qr = StandInServer.issueQr(null);
		CaptureActivity scanner = scanner(main()).get();
		show(qr);
		// A decoded code vibrates for 200 ms and plays the beep, which may already have finished.
		assertEquals(200, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED).contains(players.get(players.size() - 1).getState()));
		assertEquals(scanner.getString(R.string.qrcode_logon_message_string), AccountSteps.dialogText());
		ok();
		assertEquals("登录成功", AccountSteps.toast());
		assertTrue(scanner.isFinishing());
		// The code's state on the server names the action and the account.
		assertEquals("logon:trusted01", StandInServer.qrState(qr));
	}

	@Test
	public void bindQrBindsTheThirdPartyAccount() throws Exception {
		String qr = StandInServer.issueQr("2");
		CaptureActivity scanner = scanner(main()).get();
		show(qr);
		assertEquals(scanner.getString(R.string.qrcode_logon_message_string_bind), AccountSteps.dialogText());
		ok();
		assertEquals("绑定成功", AccountSteps.toast());
		assertTrue(scanner.isFinishing());
		assertEquals("bound:trusted01", StandInServer.qrState(qr));
	}

	/** W3: the user leaves the scanner (camera closed) while the login goes out; the reply still reaches the screen. */
	@Test
	public void replyReachesTheScreenAfterTheCameraClosed() throws Exception {
		String qr = StandInServer.issueQr(null);
		ActivityController<CaptureActivity> scanner = scanner(main());
		show(qr);
		// OK is tapped, but the reply is not let in before the pause.
		AccountSteps.okLatestDialog();
		scanner.pause();
		// Pausing drops the capture handler, so the reply must reach the screen without it.
		assertNull(scanner.get().getHandler());
		AppDriver.settle();
		assertEquals("登录成功", AccountSteps.toast());
		assertTrue(scanner.get().isFinishing());
	}

	@Test
	public void iconShowsItsNoticesWithoutNetworkOrWithTheLogonLockOn() {
		MainActivity main = main();
		// The active network is kept so it can be put back after the no-network check.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.safe_logon_qrcode_image).performClick();
		assertEquals(main.getString(R.string.qrcode_logon_network_isAvailed_string), AccountSteps.dialogText());
		// The no-network dialog also offers cancel; its OK, labelled for network settings, starts
		// the wireless settings screen.
		assertEquals(View.VISIBLE, MainScreenTest.dialog().findViewById(R.id.custom_alert_dialog_button_cancel).getVisibility());
		MainScreenTest.ok("网络设置");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
		shadowOf(cm).setActiveNetworkInfo(network);
		// Tapping row 1 on tab 1 turns the logon lock on through the server; back on tab 0, the
		// icon then shows the lock notice and starts nothing.
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildAt(1).performClick();
		AppDriver.settle();
		ListView rows = (ListView) main.findViewById(R.id.account_safe_listview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppDriver.settle();
		tabs.getTabWidget().getChildAt(0).performClick();
		AppDriver.idle(100);
		main.findViewById(R.id.safe_logon_qrcode_image).performClick();
		assertEquals("登录锁已经开启，请关闭登录锁后再进行登录", AccountSteps.dialogText());
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
	}

	@Test
	public void logonLockedOnTheServerShowsItsNoticeAndOkLeaves() throws Exception {
		String qr = StandInServer.issueQr(null);
		CaptureActivity scanner = scanner(main()).get();
		// The lock is set after the scanner opens, so the app learns of it only from the server's
		// reply to OK.
		StandInServer.setLock("trusted01", "LogonLock", true);
		show(qr);
		ok();
		assertEquals("您已屏蔽了账号登录，请先关闭账号登录锁后再登录", AccountSteps.dialogText());
		AccountSteps.okLatestDialog();
		assertTrue(scanner.isFinishing());
		// A refused login leaves the code pending.
		assertEquals("pending", StandInServer.qrState(qr));
	}

	@Test
	public void tokenInvalidDeletesTheAccountAndExitsToTheBindScreen() throws Exception {
		MainActivity main = main();
		CaptureActivity scanner = scanner(main).get();
		// The revoke comes after the scanner is up, so the scanned login's reply meets it: the
		// dialog ends with the new-device tip, and OK opens the bind screen while both the scanner
		// and the main screen finish.
		StandInServer.revoke("trusted01", "100302");
		show(StandInServer.issueQr(null));
		ok();
		assertTrue(AccountSteps.dialogText().endsWith(scanner.getString(R.string.new_device_logon_tip_text_string)));
		AccountSteps.okLatestDialog();
		assertTrue(AppDriver.openNext() instanceof BindAccountActivity);
		assertTrue(scanner.isFinishing() && main.isFinishing());
	}

	@Test
	public void unboundAccountIsDeletedAndLeadsToTheBindScreen() throws Exception {
		MainActivity main = main();
		CaptureActivity scanner = scanner(main).get();
		// The same path with the unbind code, which ends the dialog with the unbind tip.
		StandInServer.revoke("trusted01", "101005");
		show(StandInServer.issueQr(null));
		ok();
		assertTrue(AccountSteps.dialogText().endsWith(scanner.getString(R.string.user_unbind_device_text_string)));
		AccountSteps.okLatestDialog();
		assertTrue(AppDriver.openNext() instanceof BindAccountActivity);
		assertTrue(scanner.isFinishing() && main.isFinishing());
	}

	@Test
	public void cancelUnknownCodeAndBackLeaveTheScanner() throws Exception {
		MainActivity main = main();
		String qr = StandInServer.issueQr(null);
		CaptureActivity scanner = scanner(main).get();
		show(qr);
		// Cancel on the confirm dialog closes the scanner and leaves the code pending.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_button_cancel).performClick();
		assertTrue(scanner.isFinishing());
		assertEquals("pending", StandInServer.qrState(qr));
		// A new scanner is opened for each case, since the one before is finishing.
		scanner = scanner(main).get();
		// A URL the app does not accept as a login code gets the invalid-code notice, and OK
		// closes the scanner.
		show("http://elsewhere.example/?x");
		assertEquals(scanner.getString(R.string.qrcode_logon_message_invalid_qrcode_string), AccountSteps.dialogText());
		AccountSteps.okLatestDialog();
		assertTrue(scanner.isFinishing());
		scanner = scanner(main).get();
		// The scanner's own back button closes it but leaves the main screen running.
		scanner.findViewById(R.id.scan_qrcode_back).performClick();
		AppDriver.settle();
		assertTrue(scanner.isFinishing());
		assertFalse(main.isFinishing());
	}
}
