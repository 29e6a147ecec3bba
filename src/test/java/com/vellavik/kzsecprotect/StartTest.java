/*
 * Robolectric tests of how the app starts, run through AppDriver on the KZSecApplication instance.
 * They cover which screen StartActivity routes to from the stored first-run, gesture password and
 * failure-count state, the shortcut broadcast, the Back button, the retry from the no-network
 * screen, and the page reports sent on start. routed launches the app and returns the next started
 * class name without opening that screen, so one test can change stored state and read the route
 * again several times.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vellavik.kzsecprotect.activity.ForgetGesturePwdActivity;
import com.vellavik.kzsecprotect.activity.GuidActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.NoNetworkActivity;
import com.vellavik.kzsecprotect.activity.StartActivity;
import com.vellavik.kzsecprotect.activity.StartGestureActivity;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.data.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The app's start: one MessageManager, screens registered, StartActivity's routing, no-network screen, back key. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppCase {

	private static KZSecApplication app() {
		return (KZSecApplication) AppDriver.app();
	}

	private static PreferenceStore store() {
		return app().getMessageManager().getPreferenceStore();
	}

	/** Starts the app and gives the screen it routes to, unopened. */
	private static String routed() {
		AppDriver.launch();
		return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void routesByStoredStateWithOneManagerAndOneShortcut() {
		// The manager is kept so the end of the test can check that the relaunches did not replace
		// it.
		MessageManager manager = app().getMessageManager();
		Activity guide = AppDriver.start();
		assertTrue(guide instanceof GuidActivity);
		assertSame(guide, KZSecApplication.getCurrentActivity());
		// Each stored change moves the route on. First run done leads to MainActivity, a gesture
		// password to the gesture screen, and a failure count of 0 to the forget-gesture screen.
		store().markFirstRunDone();
		assertEquals(MainActivity.class.getName(), routed());
		store().setGesturePwd("0124");
		assertEquals(StartGestureActivity.class.getName(), routed());
		store().setGestureFailedCount(0);
		assertEquals(ForgetGesturePwdActivity.class.getName(), routed());
		// With the failed tip set, the gesture screen opens with the locked-password dialog.
		store().setGestureFailedTip(true);
		Activity gesture = AppDriver.start();
		assertTrue(gesture instanceof StartGestureActivity);
		assertEquals("你已连续5次输入错误，启动密码已锁定，请重新登录", AccountSteps.dialogText());
		assertSame(manager, app().getMessageManager());
		int shortcuts = 0;
		// Shortcut broadcasts are counted over all launches in this test, and exactly one must
		// have been sent.
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts++;
			}
		}
		assertEquals(1, shortcuts);
		// the title bar's back button gives the screen the Back key
		gesture.findViewById(R.id.start_gesture_back).performClick();
		AppDriver.settle();
		assertTrue(gesture.isFinishing());
		// finishActivities finishes the screens still open, including the guide, and clears the
		// current activity.
		app().finishActivities();
		assertTrue(guide.isFinishing());
		assertNull(KZSecApplication.getCurrentActivity());
	}

	@Test
	public void noNetworkScreenRetriesTheStart() {
		ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the start lands on NoNetworkActivity.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity screen = AppDriver.start();
		assertTrue(screen instanceof NoNetworkActivity);
		screen.findViewById(R.id.no_network_btn).performClick();
		// Retrying while still offline starts nothing.
		assertNull(shadowOf(app()).getNextStartedActivity());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		screen.findViewById(R.id.no_network_btn).performClick();
		// Once the network is restored, the retry reopens StartActivity, which then goes on to the
		// guide.
		assertTrue(AppDriver.openNext() instanceof StartActivity);
		AppDriver.idle(2100);
		assertTrue(AppDriver.openNext() instanceof GuidActivity);
	}

	@Test
	public void statisticsStartAndEachScreenIsReported() throws Exception {
		AppDriver.start();
		AppDriver.settle();
		JSONArray reports = new JSONArray(StandInServer.reports());
		JSONObject start = null;
		JSONObject guide = null;
		for (int i = 0; i < reports.length(); i++) {
			JSONObject report = reports.getJSONObject(i);
			// Only enter reports count here, and the last one for each page is kept.
			if ("0".equals(report.getString("pagesign"))) {
				start = "StartActivity".equals(report.getString("pagename")) ? report : start;
				guide = "GuidActivity".equals(report.getString("pagename")) ? report : guide;
			}
		}
		// The start and guide screens share one session id, and the guide's report carries a
		// 32-character sng.
		assertEquals(start.getString("sessionid"), guide.getString("sessionid"));
		assertEquals(32, guide.getString("sng").length());
	}
}
