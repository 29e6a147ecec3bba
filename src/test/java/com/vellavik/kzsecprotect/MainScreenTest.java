/*
 * Robolectric tests drive MainActivity through its three tabs, the account check it runs on
 * resume, the account-safety and settings tabs, and the message service and broadcast receiver it
 * starts. Most tests start from boundMain, which binds "trusted01" through AccountSteps and lets
 * AppDriver settle so the server's replies are in. They then change the account on StandInServer
 * and replay a pause and resume with leaveAndReturn, which makes the check run again. Started
 * screens are read back from Robolectric's started-activity list through opened(), and dialogs
 * through the latest dialog Robolectric recorded, so each assert sees what the step before it did.
 * dialog() and ok() are static so other test classes can use them.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.AccountManagerActivity;
import com.vellavik.kzsecprotect.activity.AccountRemarkActivity;
import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.FeedbackActivity;
import com.vellavik.kzsecprotect.activity.GameLoginLockActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.MessageCenterActivity;
import com.vellavik.kzsecprotect.activity.MessageInfromActivity;
import com.vellavik.kzsecprotect.activity.ModifyPasswordActivity;
import com.vellavik.kzsecprotect.activity.OpenLockActivity;
import com.vellavik.kzsecprotect.activity.SettingAboutActivity;
import com.vellavik.kzsecprotect.activity.SettingMessageActivity;
import com.vellavik.kzsecprotect.activity.UnBindAccountActivity;
import com.vellavik.kzsecprotect.activity.UserHelpActivity;
import com.vellavik.kzsecprotect.control.CustomSwitchView;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.fragment.AccountSafeFragment;
import com.vellavik.kzsecprotect.fragment.SafeLogonFragment;
import com.vellavik.kzsecprotect.fragment.SettingFragment;
import com.vellavik.kzsecprotect.service.MessageService;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** J5, J7, J8: the main screen's tabs, the account check on resume, the account-safety and settings tabs, the service and receiver it starts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppCase {
	/** From the app's start the user binds the trusted account; the main screen it opens, with the server's replies in. */
	static MainActivity boundMain() {
		// AccountSteps.bind returns the screen the bind leads to; the cast on return throws
		// ClassCastException if that is not MainActivity.
		Activity main = AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		// settle lets the replies the new main screen asked for arrive before any test reads its
		// views.
		AppDriver.settle();
		return (MainActivity) main;
	}

	/** The user leaves the screen and comes back to it. */
	static void leaveAndReturn(Activity screen) {
		// Calling the pause and resume callbacks directly replays leaving and coming back on the
		// same instance, so the resume-time account check runs again without a new activity;
		// settle then lets its server reply land.
		new Instrumentation().callActivityOnPause(screen);
		new Instrumentation().callActivityOnResume(screen);
		AppDriver.settle();
	}

	/**
	 * Clicks the tab widget's child at index 0, 1 or 2 the way a user taps a tab, so the
	 * activity's own tab handling runs, including its refusal when no account is bound; the short
	 * idle lets the posted work run before the caller looks.
	 */
	static void tab(MainActivity main, int index) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
		AppDriver.idle(10);
	}

	/**
	 * Tabs are found by the tags "tab0" to "tab2"; the result is null when that tab's fragment was
	 * never added.
	 */
	static Fragment shown(MainActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The class of the next screen the app started (null if none). */
	static String opened() {
		// getNextStartedActivity removes the intent it returns, so each started screen is seen
		// once and a call with no new start gives null.
		Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static String name(Class<?> type) {
		return type.getName();
	}

	static Dialog dialog() {
		// Robolectric keeps only the latest dialog; mapping a dismissed one to null lets
		// assertNull(dialog()) mean that no dialog is on view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Taps the shown dialog's OK button, which must be on view with its word. */
	static void ok(String word) {
		// The chained lookup throws NullPointerException when no dialog is showing, so calling
		// this also checks that a dialog is up.
		TextView ok = (TextView) dialog().findViewById(R.id.custom_alert_dialog_button_ok);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals(word, ok.getText().toString());
		ok.performClick();
	}

	/** A field of a screen part that the user sees the effect of (the word drawn, the ticking thread). */
	static Object field(Object holder, String name) {
		try {
			// getDeclaredField looks only at the holder's own class, not its superclasses;
			// setAccessible lets a private field be read.
			java.lang.reflect.Field f = holder.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(holder);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test as an AssertionError rather than
			// passing unnoticed.
			throw new AssertionError(e);
		}
	}

	@Test
	public void threeTabsTheirColoursTheStartTabAndBackTwice() throws InterruptedException {
		MainActivity main = boundMain();
		// The three title views are read once; the same objects are checked again after each
		// switch, so the tab widget must keep its children.
		TextView[] titles = new TextView[3];
		for (int i = 0; i < 3; i++) {
			titles[i] = (TextView) ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_item_textview);
		}
		assertTrue(shown(main, "tab0") instanceof SafeLogonFragment && shown(main, "tab0").isResumed());
		// The fragment's polling thread is kept here so the test can see whether it ends after the
		// tab is left.
		Thread tick = (Thread) field(shown(main, "tab0"), "logonPollThread");
		assertTrue(tick.isAlive());
		// The colours are read from resources, not literals, so the check follows the app's colour
		// file.
		int selected = main.getResources().getColor(R.color.tab_item_font_selected_color);
		int normal = main.getResources().getColor(R.color.tab_item_font_color);
		assertEquals(selected, titles[0].getCurrentTextColor());
		assertEquals(normal, titles[1].getCurrentTextColor());

		tab(main, 1);
		assertTrue(shown(main, "tab1") instanceof AccountSafeFragment && shown(main, "tab1").isResumed());
		// The expected name keeps the first character and the last four characters of "trusted01"
		// and masks the four between them: t, then ****, then ed01.
		assertEquals("t****ed01", text(main, R.id.account_safe_account_text));
		assertEquals(normal, titles[0].getCurrentTextColor());
		assertEquals(selected, titles[1].getCurrentTextColor());
		// join waits at most one second, and the isAlive check after it tells whether the thread
		// stopped once tab 0 was left.
		tick.join(1000);
		assertFalse("the dynamic password's ticks end when its tab leaves", tick.isAlive());
		tab(main, 2);
		assertTrue(shown(main, "tab2") instanceof SettingFragment && shown(main, "tab2").isResumed());
		assertEquals(selected, titles[2].getCurrentTextColor());

		// An "initmaintab" extra of 0 on the current intent asks the resumed screen for tab 0; the
		// asserts check that the screen switches back from tab 2 and removes the extra.
		main.setIntent(new Intent(main, MainActivity.class).putExtra("initmaintab", 0));
		leaveAndReturn(main);
		assertEquals("tab0", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertFalse(main.getIntent().hasExtra("initmaintab"));

		// The first Back only shows the toast and leaves the screen running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second Back calls System.exit; with NoExit installed that throws SecurityException,
		// so the test can go on, and the finally puts the earlier manager back for the tests after
		// this one.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only when the second Back returns without calling exit.
			throw new AssertionError("the second Back leaves the program");
		} catch (SecurityException leaving) {
			// isFinishing at this point shows that finish was called before exit.
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Stands for the process's end: System.exit throws instead. */
	static final class NoExit extends SecurityManager {
		/**
		 * Left empty so that every other permission check passes, including the one
		 * System.setSecurityManager makes when the finally restores the old manager.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void accountSafetyTabShowsTheAccountAndItsRowsOpenTheirScreens() {
		// The server login made before binding gives the last-logon line something to show.
		StandInServer.login("trusted01", "示例游戏", false);
		MainActivity main = boundMain();
		tab(main, 1);
		assertEquals("t****ed01", text(main, R.id.account_safe_account_text));
		// The expected phone number has its middle four digits masked.
		assertEquals("138****0001", text(main, R.id.account_safe_mobile_number_id));
		// The line must begin with the fixed place word and two spaces, then a four-digit year and
		// a dash; the first argument shows the actual text when it does not match.
		assertTrue(text(main, R.id.account_safe_last_logon_info), text(main, R.id.account_safe_last_logon_info).matches("本地  \\d{4}-.*"));
		ListView rows = (ListView) main.findViewById(R.id.account_safe_listview);
		// Each index matches a list row. Row 1 is null because it holds the logon-lock switch (see
		// lockShown), which opens no screen, so the loop skips it.
		Class<?>[] screens = {AccountManagerActivity.class, null, GameLoginLockActivity.class, ModifyPasswordActivity.class,
				AccountRemarkActivity.class, UnBindAccountActivity.class};
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				// performItemClick uses the on-screen child, so the list must already be laid out
				// with all six rows.
				rows.performItemClick(rows.getChildAt(i), i, i);
				assertEquals(name(screens[i]), opened());
			}
		}
		main.findViewById(R.id.account_safe_logon_more_image).performClick();
		Intent records = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(name(MessageCenterActivity.class), records.getComponent().getClassName());
		// A missing extra would give the default 0, so this check fails unless the login-records
		// screen is asked for with type 1.
		assertEquals(1, records.getIntExtra("messagetype", 0));
		main.findViewById(R.id.message_infrom_image).performClick();
		AppDriver.idle(400);
		assertEquals(name(MessageInfromActivity.class), opened());
	}

	/**
	 * Reads row 1, the logon-lock switch, and requires its description to agree with it: the
	 * switch is checked exactly when the text starts with the locked prefix. The idle first lets a
	 * pending redraw of the row run.
	 */
	static boolean lockShown(MainActivity main) {
		ListView rows = (ListView) main.findViewById(R.id.account_safe_listview);
		AppDriver.idle(10);
		View row = rows.getChildAt(1);
		boolean checked = ((CustomSwitchView) row.findViewById(R.id.account_safe_listview_item_switch)).isChecked();
		assertEquals(checked, ((TextView) row.findViewById(R.id.account_safe_listview_item_desc_text)).getText().toString().startsWith("已锁定账号,还剩下15天"));
		return checked;
	}

	@Test
	public void logonLockSwitchRoundTripsTheServer() throws JSONException {
		// Two other locks are on before binding, so the round trip can be seen to keep them.
		StandInServer.setLock("trusted01", "CouponLock", true);
		StandInServer.setLock("trusted01", "RemoteLock", true);
		MainActivity main = boundMain();
		tab(main, 1);
		ListView rows = (ListView) main.findViewById(R.id.account_safe_listview);
		assertFalse(lockShown(main));
		// Tapping the lock row shows a dialog while the request is out; after settle delivers the
		// reply the dialog must be gone.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(dialog() != null);
		AppDriver.settle();
		assertNull(dialog());
		assertTrue(lockShown(main));
		// Six lock states after the tap, three of them on: the two set above and the lock the
		// switch turned on.
		assertEquals("on on off on off off", AccountSafetyTest.serverLocks("trusted01"));
		// With the lock on, the server login no longer answers "0".
		assertEquals("101002", StandInServer.login("trusted01", "示例游戏", false));
		tab(main, 0);
		// With the lock on, the QR icon shows a notice, and after OK no screen has been started.
		main.findViewById(R.id.safe_logon_qrcode_image).performClick();
		assertEquals("登录锁已经开启，请关闭登录锁后再进行登录", AccountSteps.dialogText());
		ok("确定");
		assertNull(dialog());
		assertNull(opened());
		tab(main, 1);

		// The second tap turns the lock off again, and the server login answers "0" once more.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppDriver.settle();
		assertFalse(lockShown(main));
		assertEquals("0", StandInServer.login("trusted01", "示例游戏", false));
	}

	@Test
	public void lockSwitchWithATokenBoundElsewhereRemovesTheAccount() {
		MainActivity main = boundMain();
		tab(main, 1);
		// After revoke with this code, the lock request's reply makes the app show the new-device
		// tip and forget the current account before OK is tapped; OK then opens the bind screen
		// and finishes this one.
		StandInServer.revoke("trusted01", "100302");
		ListView rows = (ListView) main.findViewById(R.id.account_safe_listview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppDriver.settle();
		assertEquals("您的账号(t****ed01)" + main.getString(R.string.new_device_logon_tip_text_string), AccountSteps.dialogText());
		assertNull(MessageManager.currentAccountId);
		ok("确定");
		assertNull(dialog());
		assertEquals(name(BindAccountActivity.class), opened());
		assertTrue(main.isFinishing());
	}

	@Test
	public void lockSwitchOfAnUnboundAccountRemovesIt() {
		MainActivity main = boundMain();
		tab(main, 1);
		// The same path with the unbind code, which the app answers with the unbind tip.
		StandInServer.revoke("trusted01", "101005");
		ListView rows = (ListView) main.findViewById(R.id.account_safe_listview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppDriver.settle();
		assertEquals("您的账号(t****ed01)" + main.getString(R.string.user_unbind_device_text_string), AccountSteps.dialogText());
		assertNull(MessageManager.currentAccountId);
		ok("确定");
		assertNull(dialog());
		assertEquals(name(BindAccountActivity.class), opened());
	}

	@Test
	public void settingsRowsOpenTheirScreensAndTheGestureCaptionFollows() {
		MainActivity main = boundMain();
		tab(main, 2);
		// With no gesture password saved, the caption shows the unset word.
		assertEquals("未设置", text(main, R.id.setting_open_caption));
		int[] rows = {R.id.setting_new_message_layout, R.id.setting_open_pwd_layout, R.id.setting_user_back_layout,
				R.id.setting_help_layout, R.id.setting_about_layout, R.id.message_infrom_image};
		Class<?>[] screens = {SettingMessageActivity.class, OpenLockActivity.class, FeedbackActivity.class,
				UserHelpActivity.class, SettingAboutActivity.class, MessageInfromActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
			assertEquals(name(screens[i]), next.getComponent().getClassName());
			// Only the help row passes viewType "help"; for every other row the extra must be
			// absent, so getStringExtra gives null.
			assertEquals(rows[i] == R.id.setting_help_layout ? "help" : null, next.getStringExtra("viewType"));
		}
		// Saving a gesture password while the screen is away, then resuming, checks that the
		// caption is read again on resume.
		BindAccountTest.manager().getPreferenceStore().setGesturePwd("0,1,2,5");
		leaveAndReturn(main);
		assertEquals("已设置", text(main, R.id.setting_open_caption));
	}

	@Test
	public void accountBoundOnAnotherPhoneIsRemovedOnReturn() {
		MainActivity main = boundMain();
		// The revoke happens while the screen is away, so the account check on resume is the first
		// request to meet it.
		StandInServer.revoke("trusted01", "100302");
		leaveAndReturn(main);
		assertEquals("您的账号(t****ed01)" + main.getString(R.string.new_device_logon_tip_text_string), AccountSteps.dialogText());
		assertNull(MessageManager.currentAccountId);
		ok("确定");
		assertNull(dialog());
		assertEquals(name(BindAccountActivity.class), opened());
		assertTrue(main.isFinishing());
	}

	@Test
	public void accountUnboundOnTheServerIsRemovedOnReturn() {
		MainActivity main = boundMain();
		StandInServer.revoke("trusted01", "101005");
		leaveAndReturn(main);
		assertEquals("您的账号(t****ed01)" + main.getString(R.string.user_unbind_device_text_string), AccountSteps.dialogText());
		ok("确定");
		assertNull(dialog());
		assertEquals(name(BindAccountActivity.class), opened());
	}

	@Test
	public void accountWithoutSecurityMobileIsRemovedOnReturn() {
		MainActivity main = boundMain();
		// With the security mobile gone from the server, the resume check also removes the
		// account, with its own tip.
		StandInServer.dropMobile("trusted01");
		leaveAndReturn(main);
		assertEquals("您的账号(t****ed01)" + main.getString(R.string.mobile_unbind_text_string), AccountSteps.dialogText());
		assertNull(MessageManager.currentAccountId);
		ok("确定");
		assertNull(dialog());
		assertEquals(name(BindAccountActivity.class), opened());
	}

	@Test
	public void serviceStartsAndTheReceiverIsRegisteredUntilDestroy() {
		// mainScreen opens the main screen with no account bound; opening it is enough to start
		// MessageService and register the receiver.
		MainActivity main = AccountSteps.mainScreen();
		assertEquals(name(MessageService.class), shadowOf(AppDriver.app()).getNextStartedService().getComponent().getClassName());
		assertTrue(receiverRegistered());
		// ShadowMediaPlayer needs media info for the app's message sound before it can take that
		// source: a 500 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppDriver.app(), Uri.parse("android.resource://"
				+ AppDriver.app().getPackageName() + "/" + R.raw.msg)), new ShadowMediaPlayer.MediaInfo(500, 0));
		// Sending the service's action reaches the receiver, which vibrates for 2000 ms.
		AppDriver.app().sendBroadcast(new Intent("android.intent.action.kzsecservice"));
		AppDriver.idle(10);
		Vibrator vibrator = (Vibrator) AppDriver.app().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(2000, shadowOf(vibrator).getMilliseconds());
		// Destroy must unregister the receiver, so none is left for the action.
		new Instrumentation().callActivityOnDestroy(main);
		assertFalse(receiverRegistered());
	}

	@Test
	public void withoutAccountOtherTabsAskForBinding() {
		// No account is bound here, so other tabs are refused and tab 0 stays current.
		MainActivity main = AccountSteps.mainScreen();
		tab(main, 1);
		assertEquals("tab0", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEquals("您还没有绑定账号，请先绑定账号", AccountSteps.dialogText());
		// Cancel closes the bind prompt.
		dialog().findViewById(R.id.custom_alert_dialog_button_cancel).performClick();
		AppDriver.idle(300);
		assertNull(dialog());
		tab(main, 2);
		Dialog prompt = dialog();
		// Back arrives as a down event followed by an up event, the way a key press does, and it
		// must dismiss the prompt.
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(dialog());
		tab(main, 1);
		assertEquals("tab0", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		// The prompt's OK carries the bind word and leads to the bind screen.
		ok("立即绑定");
		AppDriver.idle(300);
		assertEquals(name(BindAccountActivity.class), opened());
	}

	static boolean receiverRegistered() {
		// A receiver counts as registered while Robolectric still lists one for the service
		// action.
		return !shadowOf(AppDriver.app()).getReceiversForIntent(new Intent("android.intent.action.kzsecservice")).isEmpty();
	}
}
