/*
 * Robolectric tests that drive the settings screens through their views, then check what reached
 * SharedPreferences, the PreferenceStore, the app database and StandInServer. tapRow and shown
 * have the ListView's shadow build its row views before they click a row or read its switch, so
 * each assertion sees the rows the adapter builds after the last tap. Tests share state only
 * through the app and the server. MessagesTest.boundMain or AccountSteps.mainScreen prepares the
 * app first, and the server's recorded feedback and page reports are read back as JSON arrays.
 * reports counts page reports by page name and sign.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.ApplicationNotifyActivity;
import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.FeedbackActivity;
import com.vellavik.kzsecprotect.activity.FeedbackSuccActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.MessageCenterActivity;
import com.vellavik.kzsecprotect.activity.SettingAboutActivity;
import com.vellavik.kzsecprotect.activity.SettingMessageActivity;
import com.vellavik.kzsecprotect.activity.SettingMessageScreenActivity;
import com.vellavik.kzsecprotect.activity.UserHelpActivity;
import com.vellavik.kzsecprotect.control.CustomSwitchView;
import com.vellavik.kzsecprotect.data.PreferenceStore;
import com.vellavik.kzsecprotect.network.FileDownloader;
import com.vellavik.kzsecprotect.service.MessageService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Issue 9, jobs 6 to 10: app list, notification and blocking settings, feedback, help and about, page reports. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends AppCase {
	/**
	 * Reads through the manager that MessagesTest.manager returns, so assertions on it show what
	 * the screens saved.
	 */
	static PreferenceStore store() {
		return MessagesTest.manager().getPreferenceStore();
	}

	/** Taps row i of the screen's list, as the user does. */
	static void tapRow(ListView list, int i) {
		// The shadow lays out the rows, so getChildAt(i) has a view to click even though the list
		// was never laid out by a real window.
		shadowOf(list).populateItems();
		// Passing position i and id i sends the click through the list's item-click listener, the
		// same path a real tap takes.
		list.performItemClick(list.getChildAt(i), i, i);
	}

	static boolean shown(ListView list, int i) {
		// Rows are rebuilt before reading, so the switch reflects the adapter's state after the
		// latest tap rather than a stale view.
		shadowOf(list).populateItems();
		return ((CustomSwitchView) list.getChildAt(i).findViewById(R.id.setting_listview_item_switch)).isChecked();
	}

	@Test
	public void notificationSwitchesAreSavedAndSilenceTheAlert() {
		MainActivity main = MessagesTest.boundMain();
		SettingMessageActivity screen = (SettingMessageActivity) MessagesTest.openSettingsRow(main, R.id.setting_new_message_layout);
		ListView list = (ListView) screen.findViewById(R.id.setting_message_listview_id);
		// Each of the first five rows is tapped once, and each tap must invert what that row
		// showed just before it.
		for (int i = 0; i < 5; i++) {
			boolean before = shown(list, i);
			tapRow(list, i);
			assertEquals(!before, shown(list, i));
		}
		// After one tap each, the four keys read false. The fallback is true, so a key that was
		// never written fails the check.
		SharedPreferences prefs = AppDriver.app().getSharedPreferences("kzProtectPerferences", Context.MODE_PRIVATE);
		for (String key : new String[] {"setRecvMsgNotify", "setActiveMsgNotify", "setSoundNotify", "setShakeNotify"}) {
			assertFalse(key, prefs.getBoolean(key, true));
		}
		// The fifth row is read from the PreferenceStore rather than from those keys, and it ends
		// on after its tap.
		assertTrue(store().isNightNotify());

		StandInServer.login("trusted01", "示例游戏", false); // sound and vibration off: the alert only refreshes the tabs
		// One service run must raise exactly one alert. The vibrator then shows that the shake
		// switch turned off above was obeyed.
		MessagesTest.runService(MessageService.class);
		assertEquals(1, MessagesTest.alerts());
		assertFalse(shadowOf((Vibrator) AppDriver.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// The blocking screen is opened directly. Each of its four rows, tapped once, ends
		// checked, and all four store flags end true.
		ListView blocking = (ListView) Robolectric.buildActivity(SettingMessageScreenActivity.class).setup().get()
				.findViewById(R.id.setting_message_screen_listview_id);
		for (int i = 0; i < 4; i++) {
			tapRow(blocking, i);
			assertTrue(shown(blocking, i));
		}
		assertTrue(store().isSystemMsg() && store().isLogonMsg() && store().isCouponMsg() && store().isGameMsg());
	}

	@Test
	public void withoutAnAccountSettingsKeepWhatTheyShowAndListsShowEmpty() {
		// Only the main screen is reached, so no account is bound for the rest of this test.
		AccountSteps.mainScreen();
		// The message center is opened with messagetype 1, and with no account its empty image
		// must show.
		MessageCenterActivity records = Robolectric.buildActivity(MessageCenterActivity.class,
				new Intent().putExtra("messagetype", 1)).setup().get();
		assertEquals(View.VISIBLE, records.findViewById(R.id.message_center_empty_image).getVisibility());
		assertNull(ShadowDialog.getLatestDialog()); // nothing is fetched: no endless loading
		ListView list = (ListView) Robolectric.buildActivity(SettingMessageActivity.class).setup().get()
				.findViewById(R.id.setting_message_listview_id);
		tapRow(list, 4); // per-account night switch: nothing to save it under
		assertFalse(shown(list, 4));
		// A global switch, tapped without an account, also stays off, and the store's sound flag
		// stays false with it.
		tapRow(list, 2);
		assertFalse(shown(list, 2));
		assertFalse(store().isSoundNotify());
	}

	@Test
	public void appListIsStoredWithItsIconsAndOpensTheDownload() {
		// Binds an account first, so the app list request has someone to run for.
		MessagesTest.boundMain();
		ApplicationNotifyActivity screen = Robolectric.buildActivity(ApplicationNotifyActivity.class).setup().get();
		// Settling lets the list request and its icon downloads finish before the table and the
		// files are checked.
		AppDriver.settle();
		// Two entries in the apps table and two adapter rows show that the list was both stored
		// and shown.
		assertEquals(2, DatabaseUtils.queryNumEntries(store().getDbHelper().getReadableDatabase(), "apps"));
		ListView list = (ListView) screen.findViewById(R.id.application_notify_listview_apps);
		assertEquals(2, list.getAdapter().getCount());
		// The icon is saved at the path getIconFile derives from its URL.
		assertTrue(new File(MessagesTest.manager().getIconFile("http://app.example/icons/helper.png")).isFile());
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("示例助手", ((TextView) item.findViewById(R.id.application_item_content_caption)).getText().toString());
		// -1 means the drawable was not built from a resource id, so the row shows the downloaded
		// icon rather than a packaged image.
		assertEquals(-1, shadowOf(((ImageView) item.findViewById(R.id.application_item_icon)).getDrawable()).getCreatedFromResId());
		// The download button starts a VIEW intent on the app's download URL rather than fetching
		// the file itself.
		item.findViewById(R.id.application_item_download_button).performClick();
		Intent download = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://app.example/apps/helper.apk", download.getDataString());

		// an icon sent with no length ends as complete, a missing one as failed
		List<Integer> ends = new ArrayList<>();
		// The handler records each message's what in arrival order, which gives the order asserted
		// below.
		Handler told = new Handler(Looper.getMainLooper(), m -> ends.add(m.what));
		new FileDownloader().downloadAsync(screen.getCacheDir() + "/a.png", "http://app.example/icons/helper.png", told);
		// Settling after each download keeps the two results in call order: the complete result
		// for the icon, then the failed result for the missing file.
		AppDriver.settle();
		new FileDownloader().downloadAsync(screen.getCacheDir() + "/b.png", "http://app.example/icons/none.gif", told);
		AppDriver.settle();
		assertEquals(Arrays.asList(R.id.id_handler_application_receive_complete, R.id.id_handler_application_receive_failed), ends);
	}

	@Test
	public void feedbackIsCountedCheckedAndReachesTheServer() throws Exception {
		MainActivity main = MessagesTest.boundMain();
		FeedbackActivity screen = (FeedbackActivity) MessagesTest.openSettingsRow(main, R.id.setting_user_back_layout);
		// Typing 160 characters is cut to the 150 limit: the counter reads 150/150 and a limit
		// toast appears.
		AccountSteps.type(screen, R.id.setting_feedback_content_edit_id, "好".repeat(160));
		assertEquals("150/150", ((TextView) screen.findViewById(R.id.feedback_edit_count)).getText().toString());
		assertEquals("输入的文字已到最大上限", AccountSteps.toast());
		// Empty content is refused with a toast before any request is sent.
		AccountSteps.type(screen, R.id.setting_feedback_content_edit_id, "");
		AccountSteps.tap(screen, R.id.setting_feedback_button_id);
		assertEquals("反馈内容不能为空", AccountSteps.toast());

		AccountSteps.type(screen, R.id.setting_feedback_content_edit_id, "动态密码有时不刷新");
		// The server is offline only for this one tap. The failure toast appears and the button is
		// enabled again, so the user can resend.
		StandInServer.offline(true);
		AccountSteps.tap(screen, R.id.setting_feedback_button_id);
		StandInServer.offline(false);
		assertEquals(screen.getString(R.string.network_failed_tip_text_string), AccountSteps.toast());
		assertTrue(screen.findViewById(R.id.setting_feedback_button_id).isEnabled());

		// tap returns the screen it opened, so the success screen proves the resend went through.
		assertTrue(AccountSteps.tap(screen, R.id.setting_feedback_button_id) instanceof FeedbackSuccActivity);
		JSONArray received = new JSONArray(StandInServer.feedback());
		// Exactly one feedback arrived: the offline attempt left nothing on the server. The entry
		// carries the text and the bound account's name.
		assertEquals(1, received.length());
		assertEquals("动态密码有时不刷新", received.getJSONObject(0).getString("FeedBackInfo"));
		assertEquals("trusted01", received.getJSONObject(0).getString("AccountName"));
	}

	@Test
	public void helpAboutAndPageReports() throws Exception {
		MainActivity main = MessagesTest.boundMain();
		UserHelpActivity help = (UserHelpActivity) MessagesTest.openSettingsRow(main, R.id.setting_help_layout);
		// The help screen loads its page in the WebView rather than showing local text.
		assertEquals("http://help.example/help.html", shadowOf((WebView) help.findViewById(R.id.kz_webview_id)).getLastLoadedUrl());

		SettingAboutActivity about = (SettingAboutActivity) MessagesTest.openSettingsRow(main, R.id.setting_about_layout);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());
		ListView list = (ListView) about.findViewById(R.id.setting_about_listview);
		shadowOf(list).populateItems();
		// The about list has four rows, and row 2 carries the bug-feedback caption.
		assertEquals(4, list.getChildCount());
		assertEquals(about.getString(R.string.setting_list_caption_bug_feedback),
				((TextView) list.getChildAt(2).findViewById(R.id.setting_listview_item_caption)).getText().toString());
		// Rows are tapped out of order. Row 0 opens help, row 2 opens feedback, and row 1 runs the
		// version check, whose toast needs a settle.
		tapRow(list, 0);
		assertTrue(AppDriver.openNext() instanceof UserHelpActivity);
		tapRow(list, 2);
		assertTrue(AppDriver.openNext() instanceof FeedbackActivity);
		tapRow(list, 1);
		AppDriver.settle();
		assertEquals("已经是最新版本", AccountSteps.toast());

		// A second about screen is set up and paused. With the first one, enter reports reach at
		// least two, and leaves are exactly one because only this one was paused.
		Robolectric.buildActivity(SettingAboutActivity.class).setup().pause();
		AppDriver.settle();
		assertTrue(reports("SettingAboutActivity", "0") >= 2 && reports("SettingAboutActivity", "1") == 1);
		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
		AppDriver.settle();
		// For the main and bind screens, one leave-and-return must add exactly one enter report
		// and one leave report to each page's earlier counts.
		for (Activity screen : new Activity[] {main, bind}) {
			String page = screen.getClass().getSimpleName();
			int enter = reports(page, "0"), leave = reports(page, "1");
			MainScreenTest.leaveAndReturn(screen);
			assertEquals(page, enter + 1, reports(page, "0"));
			assertEquals(page, leave + 1, reports(page, "1"));
		}
	}

	/** The page reports the stand-in server received for one page and sign (0 enter, 1 leave). */
	private static int reports(String page, String sign) throws Exception {
		JSONArray reports = new JSONArray(StandInServer.reports());
		int count = 0;
		for (int i = 0; i < reports.length(); i++) {
			if (reports.getJSONObject(i).getString("pagename").equals(page)) {
				// Each report for the page must carry a 32-character sng, or counting fails at
				// once.
				assertEquals(32, reports.getJSONObject(i).getString("sng").length());
				count += reports.getJSONObject(i).getString("pagesign").equals(sign) ? 1 : 0;
			}
		}
		return count;
	}
}
