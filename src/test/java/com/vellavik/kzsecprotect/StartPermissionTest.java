/*
 * Robolectric tests for StartActivity's runtime permission request. launchAndAnswer starts the
 * activity from a launcher intent, reads the request it made from the activity's shadow, and
 * answers all four permissions the same way. Granting leads on to GuidActivity. Denying shows an
 * alert that offers the app's details settings page, unless the package manager says a rationale
 * should be shown; then only a warning toast appears before the app enters. The start field keeps
 * the controller, so a test can take the same activity through pause, stop and restart and see
 * whether it asks again.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.vellavik.kzsecprotect.activity.GuidActivity;
import com.vellavik.kzsecprotect.activity.StartActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** StartActivity's runtime permissions (targetSdk 23) through the app's permission package. */
@RunWith(RobolectricTestRunner.class)
public class StartPermissionTest {

	/**
	 * Set by launchAndAnswer, and later driven through return cycles by the settings test.
	 */
	private ActivityController<StartActivity> start;

	/** Launches the app without granted permissions and answers its request as the user would. */
	private PermissionsRequest launchAndAnswer(int answer) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(AppDriver.app(), StartActivity.class);
		start = Robolectric.buildActivity(StartActivity.class, launch).setup();
		// The request is read before answering, because its code and permission list must be
		// echoed back in the result.
		PermissionsRequest request = shadowOf(start.get()).getLastRequestedPermission();
		// Discards whatever the launch itself started, so later getNextStartedActivity calls see
		// only what the answer starts.
		shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(4, request.requestedPermissions.length);
		int[] results = new int[4];
		// 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED, applied to all four
		// permissions.
		Arrays.fill(results, answer);
		if (answer == 0) {
			// Granting in the app as well keeps later permission checks in line with the granted
			// answer.
			AppDriver.grantPermissions();
		}
		start.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return request;
	}

	@Test
	public void allGrantedGoesOn() {
		launchAndAnswer(0);
		// After idling, the next screen opened is the guide.
		AppDriver.idle(2100);
		assertTrue(AppDriver.openNext() instanceof GuidActivity);
	}

	@Test
	public void deniedForGoodOpensSettingsAndAsksOnceMoreOnReturn() {
		PermissionsRequest first = launchAndAnswer(-1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该程序需要（拍照权限）（访问存储空间）（获取设备信息）权限，否则无法正常使用，是否打开设置",
				shadowOf(dialog).getMessage().toString());
		// The positive button opens the system details settings page for this app's package.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(0);
		Intent settings = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.vellavik.kzsecprotect", settings.getDataString());
		// A full return from settings makes the activity ask again, so a new request object
		// appears.
		start.pause().stop().restart().start().resume();
		PermissionsRequest again = shadowOf(start.get()).getLastRequestedPermission();
		assertNotSame(first, again);
		// A second return asks no more: the last request is still the same object.
		start.pause().stop().restart().start().resume();
		assertSame(again, shadowOf(start.get()).getLastRequestedPermission());
	}

	@Test
	public void deniedForGoodAndCancelledWarnsAndEnters() throws InterruptedException {
		launchAndAnswer(-1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle(0);
		// Polls up to 100 times, 20 ms apart, until a toast has been counted.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals("未授权（拍照权限）（访问存储空间）（获取设备信息）权限如需使用请点击设置->应用->权限管理->当前应用->开启所需权限",
				ShadowToast.getTextOfLatestToast());
		AppDriver.idle(2100);
		assertTrue(AppDriver.openNext() instanceof GuidActivity);
		Thread.sleep(3200); // the repeated toast ends after 3 s: let it end within this test
	}

	@Test
	public void deniedOnceWarnsAndEnters() throws InterruptedException {
		// Marking every requested permission as needing a rationale makes the denial count as a
		// first refusal, so no settings alert appears.
		for (String permission : new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
			shadowOf(AppDriver.app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		launchAndAnswer(-1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未授权（拍照权限）（访问存储空间）（获取设备信息）权限"));
		AppDriver.idle(2100);
		assertTrue(AppDriver.openNext() instanceof GuidActivity);
		Thread.sleep(3200);
	}
}
