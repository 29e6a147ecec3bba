/*
 * Drives the gesture lock through its screens with synthetic touch events. The tests cover
 * setting, changing and deleting it from settings, the check at start, the lock after five wrong
 * tries, and the account password that lifts the lock, with or without a local captcha. draw turns
 * a digit string into positions on the nine-dot grid and sends one down, moves and one up to the
 * view. Every test starts bound to "trusted01" on the main screen. Gestures are often set straight
 * through PreferenceStore so that a test begins in a known state. AppDriver.start relaunches the
 * app, and the first screen it returns depends on the stored gesture and lock flags.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.ForgetGesturePwdActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.OpenLockActivity;
import com.vellavik.kzsecprotect.activity.OpenLockDrawActivity;
import com.vellavik.kzsecprotect.activity.StartGestureActivity;
import com.vellavik.kzsecprotect.data.PreferenceStore;
import com.vellavik.kzsecprotect.view.ValidCodeDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** The gesture lock: set, change and delete it from settings, the check at start, the lock after five wrong tries, the account password that lifts it. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends AppCase {

	/**
	 * The store is looked up on each call, so it is current after a relaunch.
	 */
	static PreferenceStore store() {
		return ((KZSecApplication) AppDriver.app()).getMessageManager().getPreferenceStore();
	}

	/** Draws a pattern ("0124": dots row by row) on the nine dots with a finger: down on the first dot, moves, up. */
	static void draw(Activity activity, int viewId, String pattern) {
		View view = activity.findViewById(viewId);
		// The gap is the width left by three dots, split into four equal parts: before, between
		// and after them.
		int diameter = 2 * activity.getResources().getDimensionPixelSize(R.dimen.gesture_dot_radius);
		int space = (view.getWidth() - 3 * diameter) / 4;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int dot = pattern.charAt(i) - '0';
			// Dot index d lies in column d % 3 and row d / 3. With width 300 and diameter 60, the
			// gap is 30, and dot 4 is centred at x = y = 30 + 90 + 30 = 150.
			float x = space + dot % 3 * (diameter + space) + diameter / 2f;
			float y = space + dot / 3 * (diameter + space) + diameter / 2f;
			// Every event shares the same downTime t, so the view sees one continuous gesture.
			touch(view, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
			if (i == pattern.length() - 1) {
				// The up is sent at the last dot's position so that the gesture ends on it.
				touch(view, t, MotionEvent.ACTION_UP, x, y);
			}
		}
	}

	private static void touch(View view, long downTime, int action, float x, float y) {
		// The event is recycled after dispatch because MotionEvent.obtain takes it from a pool.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the settings tab of the main screen and taps the start password row. */
	static OpenLockActivity openLockFromSettings(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
		// The idle lets the tab switch lay out the settings page before its row is tapped.
		AppDriver.idle(100);
		main.findViewById(R.id.setting_open_pwd_layout).performClick();
		return (OpenLockActivity) AppDriver.openNext();
	}

	private MainActivity main;

	/** A user binds the seeded account "trusted01" on the app's own screens and is on the main screen. */
	@Before
	public void boundUser() {
		// The bind runs before each test, so every test starts bound on the main screen.
		main = (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
	}

	@Test
	public void setGestureInSettingsThenStartAsksForIt() {
		OpenLockActivity open = openLockFromSettings(main);
		assertEquals("未设置", text(main, R.id.setting_open_caption));
		assertEquals(View.GONE, open.findViewById(R.id.open_lock_delete_button).getVisibility());
		open.findViewById(R.id.open_lock_start_button).performClick();
		AppDriver.idle(250);
		OpenLockDrawActivity draw = (OpenLockDrawActivity) AppDriver.openNext();
		int tip = R.id.open_lock_draw_lock_tip_text_id;
		int dots = R.id.open_lock_draw_lock_ninepoint;
		assertEquals(draw.getString(R.string.open_lock_draw_lock_draw_string), text(draw, tip));
		// The first draw is taken and a repeat is asked for. A different second draw fails and
		// turns the tip red.
		draw(draw, dots, "0125");
		assertEquals(draw.getString(R.string.open_lock_draw_lock_retry_draw_string), text(draw, tip));
		draw(draw, dots, "0124");
		assertEquals(draw.getString(R.string.open_lock_draw_lock_draw_failed), text(draw, tip));
		assertEquals(draw.getResources().getColor(R.color.activity_red_color), ((TextView) draw.findViewById(tip)).getCurrentTextColor());
		// two dots are too few: the first draw is dropped, so the next draw is a first one again
		draw(draw, dots, "01");
		draw(draw, dots, "0124");
		// The short draw and one good draw save nothing yet; the second matching draw stores the
		// gesture.
		assertTrue(TextUtils.isEmpty(store().getGesturePwd()));
		draw(draw, dots, "0124");
		assertEquals("0124", store().getGesturePwd());
		assertEquals("启动密码设置成功", AccountSteps.toast());
		AppDriver.settle();
		OpenLockActivity again = (OpenLockActivity) AppDriver.openNext();
		assertEquals(View.VISIBLE, again.findViewById(R.id.open_lock_delete_button).getVisibility());

		// With a gesture stored, the start now opens the gesture check instead of the main screen.
		StartGestureActivity check = (StartGestureActivity) AppDriver.start();
		assertEquals("启动密码", text(check, R.id.start_gesture_title));
		draw(check, R.id.gesture_password_lock, "0124");
		MainActivity restarted = (MainActivity) AppDriver.openNext();
		openLockFromSettings(restarted);
		assertEquals("已设置", text(restarted, R.id.setting_open_caption));
	}

	/** On Android 4.4 (API 19) the start check takes the gesture on the first layout too. */
	@Test
	public void gestureAtStartOnAndroid44() {
		store().setGesturePwd("0124");
		AppDriver.launch();
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 19 only around the draw and restored in finally, so later code sees
		// the real value even if the draw throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
		try {
			draw(AppDriver.openNext(), R.id.gesture_password_lock, "0124");
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// The right gesture on that level still leads to the main screen.
		assertTrue(AppDriver.openNext() instanceof MainActivity);
	}

	@Test
	public void changeThenDeleteInSettingsAfterTheOldGesture() {
		// The gesture is set directly in the store, so the settings row offers change and delete.
		store().setGesturePwd("0124");
		OpenLockActivity open = openLockFromSettings(main);
		open.findViewById(R.id.open_lock_start_button).performClick();
		AppDriver.idle(250);
		StartGestureActivity old = (StartGestureActivity) AppDriver.openNext();
		// Changing first asks for the old gesture on the check screen.
		assertEquals("修改手势密码", text(old, R.id.start_gesture_title));
		draw(old, R.id.gesture_password_lock, "0124");
		OpenLockDrawActivity draw = (OpenLockDrawActivity) AppDriver.openNext();
		assertEquals(draw.getString(R.string.open_lock_modify_button_text_string), text(draw, R.id.open_locakdraw_lock_caption));
		draw(draw, R.id.open_lock_draw_lock_ninepoint, "3678");
		draw(draw, R.id.open_lock_draw_lock_ninepoint, "3678");
		assertEquals("3678", store().getGesturePwd());
		assertEquals("启动密码修改成功", AccountSteps.toast());
		AppDriver.settle();

		open = (OpenLockActivity) AppDriver.openNext();
		open.findViewById(R.id.open_lock_delete_button).performClick();
		AppDriver.idle(250);
		StartGestureActivity delete = (StartGestureActivity) AppDriver.openNext();
		assertEquals("删除手势密码", text(delete, R.id.start_gesture_title));
		draw(delete, R.id.gesture_password_lock, "0124");
		// A wrong old gesture counts down from five tries.
		assertEquals("输入错误，还能尝试4次", text(delete, R.id.gesture_password_tip));
		draw(delete, R.id.gesture_password_lock, "3678");
		assertTrue(TextUtils.isEmpty(store().getGesturePwd()));
		// After one wrong try and then the right gesture, the count is back at 5.
		assertEquals(5, store().getGestureFailedCount());
		assertEquals("启动密码删除成功", AccountSteps.toast());
		open = (OpenLockActivity) AppDriver.openNext();
		assertEquals(View.GONE, open.findViewById(R.id.open_lock_delete_button).getVisibility());
	}

	@Test
	public void fiveWrongGesturesLockAndTheNextStartAsksForTheAccountPassword() {
		store().setGesturePwd("0124");
		StartGestureActivity check = (StartGestureActivity) AppDriver.start();
		// Four wrong draws show 4, 3, 2 and 1 tries left in turn.
		for (int left = 4; left > 0; left--) {
			draw(check, R.id.gesture_password_lock, "0125");
			assertEquals("输入错误，还能尝试" + left + "次", text(check, R.id.gesture_password_tip));
		}
		assertEquals(check.getResources().getColor(R.color.gesture_password_tip_text_red_font_color),
				((TextView) check.findViewById(R.id.gesture_password_tip)).getCurrentTextColor());
		// The fifth wrong draw raises the locked notice.
		draw(check, R.id.gesture_password_lock, "0125");
		ShadowDialog.getLatestDialog().onBackPressed(); // Back does not close the locked notice
		assertEquals("你已连续5次输入错误，启动密码已锁定，请重新登录", AccountSteps.dialogText());
		// The lock flag is stored, so the next start reads it.
		assertTrue(store().isGestureFailedTip());
		AccountSteps.okLatestDialog();
		// Confirming the notice closes the check screen.
		assertTrue(check.isFinishing());

		// the next start asks for the account password; the right one clears the gesture and the lock
		ForgetGesturePwdActivity forget = (ForgetGesturePwdActivity) AppDriver.start();
		AccountSteps.type(forget, R.id.bind_account_bind_password, "pass1234");
		// The right account password opens the draw screen, because the gesture has been cleared.
		OpenLockDrawActivity draw = (OpenLockDrawActivity) AccountSteps.tap(forget, R.id.bind_account_bind_button);
		assertEquals("trusted01", ((KZSecApplication) AppDriver.app()).getMessageManager().getCurrentAccountName());
		assertTrue(TextUtils.isEmpty(store().getGesturePwd()));
		assertEquals(5, store().getGestureFailedCount());
		// The lock flag is cleared and the count restored, so the next gesture starts with full
		// tries.
		assertFalse(store().isGestureFailedTip());
		draw(draw, R.id.open_lock_draw_lock_ninepoint, "2468");
		draw(draw, R.id.open_lock_draw_lock_ninepoint, "2468");
		assertTrue(AppDriver.openNext() instanceof MainActivity);
		// After the new gesture is set, a relaunch asks for it again.
		assertTrue(AppDriver.start() instanceof StartGestureActivity);
	}

	@Test
	public void forgottenGestureWrongPasswordsThenTheLocalCaptcha() {
		store().setGesturePwd("0124");
		StartGestureActivity check = (StartGestureActivity) AppDriver.start();
		check.findViewById(R.id.gesture_password_forget_password).performClick();
		ForgetGesturePwdActivity forget = (ForgetGesturePwdActivity) AppDriver.openNext();
		// The account name is shown masked after its first letter.
		assertTrue(text(forget, R.id.forget_gesture_account_name).startsWith("t****"));
		// An empty password is refused with a toast before any request.
		AccountSteps.tap(forget, R.id.bind_account_bind_button);
		assertEquals("密码不能为空", AccountSteps.toast());
		AccountSteps.type(forget, R.id.bind_account_bind_password, "wrong999");
		// Five wrong passwords each open nothing and show an error toast, using up the tries.
		for (int i = 0; i < 5; i++) {
			assertNull(AccountSteps.tap(forget, R.id.bind_account_bind_button));
			assertEquals("用户名或者密码错误", AccountSteps.toast());
		}
		// no tries left: a local captcha comes first
		AccountSteps.type(forget, R.id.bind_account_bind_password, "pass1234");
		forget.findViewById(R.id.bind_account_bind_button).performClick();
		// With no tries left, the right password is not sent at once; a captcha dialog shows
		// first.
		ValidCodeDialog captcha = (ValidCodeDialog) ShadowDialog.getLatestDialog();
		((TextView) captcha.findViewById(R.id.valid_dialog_code_input)).setText("####");
		// A wrong code shows a toast and the dialog stays open for another try.
		captcha.findViewById(R.id.valid_dialog_button_ok).performClick();
		assertEquals("验证码输入错误", AccountSteps.toast());
		assertTrue(captcha.isShowing());
		((TextView) captcha.findViewById(R.id.valid_dialog_code_input)).setText(captchaCode(captcha));
		// The code read from the dialog passes, and the password check goes ahead.
		captcha.findViewById(R.id.valid_dialog_button_ok).performClick();
		AppDriver.settle();
		assertTrue(AppDriver.openNext() instanceof OpenLockDrawActivity);
		// The account failure count is back at 5 after the successful unlock.
		assertEquals(5, store().getAccountFailedCount());
		assertTrue(TextUtils.isEmpty(store().getGesturePwd()));
	}

	/** The code the captcha image shows, as the user reads it. */
	static String captchaCode(ValidCodeDialog dialog) {
		try {
			// expectedCode is private, so it is read by reflection. A reflection failure is
			// rethrown unchecked so that callers need not declare it.
			Field code = ValidCodeDialog.class.getDeclaredField("expectedCode");
			code.setAccessible(true);
			return (String) code.get(dialog);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
