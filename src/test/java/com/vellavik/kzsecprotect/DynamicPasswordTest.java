/*
 * Checks the main screen's dynamic password for a bound account. The shown word must equal
 * DynamicWord.createWord on the key data the server sent. The countdown's text, progress bar and
 * colour must agree second by second, and a new word must appear when the window ends.
 * StandInServer.clock shifts the server's time so a window is near a chosen point, and leaving and
 * returning to the screen makes the app fetch the key data again. Real sleeps and
 * ShadowLooper.idleMainLooper are paired throughout, because the countdown is driven by posted
 * main-looper work against wall-clock time. Without an account, the word is covered and taps lead
 * to a bind prompt.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.AccountManagerActivity;
import com.vellavik.kzsecprotect.activity.AddAccountActivity;
import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.CaptureActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.MessageInfromActivity;
import com.vellavik.kzsecprotect.data.PreferenceStore;
import com.vellavik.kzsecprotect.utils.DynamicWord;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** J6: the dynamic password from the key data the server sent, its countdown and new word at each window; without an account the screen and the bind prompt. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPasswordTest extends AppCase {
	/** The word of the window that holds the given time, from the key data the server sent. */
	static String wordAt(long time) {
		// The store comes from the current manager on each call, so it reflects key data fetched
		// after the last visit to the screen.
		PreferenceStore store = BindAccountTest.manager().getPreferenceStore();
		// The same inputs the screen uses (public key, letter table, offset, window length) at the
		// given window start give the word the screen should show.
		return new DynamicWord().createWord(store.getPublicKey(), store.getLetterTable(), time, store.getDxInterval(), store.getDxTime());
	}

	/** The stand-in server's clock is set an hour and some seconds ahead, so that its password window has left seconds (and a bit) to run; the app fetches the key data again. */
	static void serverWindowLeft(MainActivity main, int left) {
		// Takes left = 18 as an example. The offset is 3600000 + ((12000 + 300 - now) mod 30000).
		// Adding it to now gives a time 12.3 s into a window, because 3600000 is a whole number of
		// 30 s windows and does not change the phase. That leaves 17.7 s.
		StandInServer.clock(3600000 + Math.floorMod((30 - left) * 1000 + 300 - System.currentTimeMillis(), 30000));
		// Leaving and returning makes the app fetch the key data again under the shifted server
		// clock.
		MainScreenTest.leaveAndReturn(main);
	}

	static long startTime(Object tab) {
		// startTime is a private field of the tab object, read by reflection; it changes when a
		// new window begins.
		return (Long) MainScreenTest.field(tab, "startTime");
	}

	/** Watches the countdown while it shows at least until seconds of the same window: seconds, bar and colour (gray above 15, red below) agree. Returns the colours seen. */
	static Set<Integer> watch(MainActivity main, Object tab, int until) throws InterruptedException {
		TextView countdown = (TextView) main.findViewById(R.id.safe_logon_progress_text);
		int gray = main.getResources().getColor(R.color.safe_logon_sec_progress_background_color);
		int red = main.getResources().getColor(R.color.safe_logon_sec_progress_progress_color);
		long start = startTime(tab);
		Set<Integer> seen = new HashSet<Integer>();
		int left;
		do {
			// The sleep lets wall-clock time advance, and the idle runs the countdown updates
			// queued meanwhile.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			left = Integer.parseInt(countdown.getText().toString());
			// A reading of 15 is skipped because that is where the colour switches. Readings after
			// a new window has started belong to another window and are ignored.
			if (left != 15 && startTime(tab) == start) {
				assertEquals(left > 15 ? gray : red, countdown.getCurrentTextColor());
				int elapsed = ((ProgressBar) main.findViewById(R.id.safe_logon_progress)).getProgress();
				// The bar must lie within the second the text shows. For left = 20, |9500 -
				// elapsed| <= 501 allows elapsed from 8999 to 10001 ms.
				assertTrue(Math.abs(30000 - elapsed - left * 1000 - 500) <= 501);
				seen.add(countdown.getCurrentTextColor());
			}
		} while (left >= until && startTime(tab) == start);
		return seen;
	}

	@Test
	public void boundAccountShowsTheWordAndANewOneWhenTheWindowEnds() throws InterruptedException {
		MainActivity main = MainScreenTest.boundMain();
		Object tab = MainScreenTest.shown(main, "tab0");
		View digits = main.findViewById(R.id.safe_logon_dynamic_sec_frame);
		TextView countdown = (TextView) main.findViewById(R.id.safe_logon_progress_text);
		assertEquals(View.GONE, main.findViewById(R.id.dynamic_word_screening_img).getVisibility());
		// The bind caption shows the bound name masked in the middle.
		assertEquals("t****ed01", MainScreenTest.text(main, R.id.safe_logon_bind_caption));
		assertEquals(30000L, BindAccountTest.manager().getPreferenceStore().getDxTime());
		int gray = main.getResources().getColor(R.color.safe_logon_sec_progress_background_color);
		int red = main.getResources().getColor(R.color.safe_logon_sec_progress_progress_color);

		// With 17.7 s left and 100 ms slept, the text reads 17, or 16 if the fetch took longer.
		serverWindowLeft(main, 18);
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("1[67]"));
		// Watching from 17 down to 14 crosses 15, so both colours must be seen.
		assertEquals(new HashSet<Integer>(Arrays.asList(gray, red)), watch(main, tab, 14));
		// With about 3 s left, the rest of the window is all below 15, so only red may appear.
		serverWindowLeft(main, 3);
		String first = (String) MainScreenTest.field(digits, "word");
		assertTrue(first, first.matches("\\d{6}"));
		long start = startTime(tab);
		assertEquals(wordAt(start), first);
		assertEquals(Collections.singleton(red), watch(main, tab, 0));
		// The extra 300 ms lets the window end and the next word be drawn.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		String second = (String) MainScreenTest.field(digits, "word");
		long next = startTime(tab);
		// The next window starts at least one 30000 ms window after the first.
		assertTrue(next >= start + 30000);
		assertNotEquals(first, second);
		assertEquals(wordAt(next), second);
		assertEquals(gray, countdown.getCurrentTextColor());
		// A fresh window starts gray, with at least 28 s showing.
		assertTrue(countdown.getText().toString(), Integer.parseInt(countdown.getText().toString()) >= 28);
	}

	@Test
	public void keyDataThatArrivesLaterTakesEffectAtOnce() {
		BindAccountActivity screen = AccountSteps.bindScreen();
		AccountSteps.type(screen, R.id.bind_account_bind_account, "trusted01");
		AccountSteps.type(screen, R.id.bind_account_bind_password, "pass1234");
		screen.findViewById(R.id.bind_account_bind_button).performClick();
		AppDriver.settle();
		StandInServer.offline(true);
		MainActivity main = (MainActivity) AppDriver.openNext();
		AppDriver.settle();
		assertNull(BindAccountTest.manager().getPreferenceStore().getPublicKey());
		StandInServer.offline(false);
		// Back online, one return to the screen fetches the key data, and the word must match at
		// once without waiting for a window to end.
		MainScreenTest.leaveAndReturn(main);
		long start = (Long) MainScreenTest.field(MainScreenTest.shown(main, "tab0"), "startTime");
		assertEquals(wordAt(start), MainScreenTest.field(main.findViewById(R.id.safe_logon_dynamic_sec_frame), "word"));
	}

	@Test
	public void withoutAccountTheScreenCoversTheWordAndThePromptLeadsToBinding() {
		MainActivity main = AccountSteps.mainScreen();
		assertEquals(View.VISIBLE, main.findViewById(R.id.dynamic_word_screening_img).getVisibility());
		assertEquals(main.getString(R.string.safe_logon_no_bind_caption_string), MainScreenTest.text(main, R.id.safe_logon_bind_caption));
		// With no account the countdown is left empty.
		assertEquals("", MainScreenTest.text(main, R.id.safe_logon_progress_text));

		// The QR icon needs an account, so it raises the bind prompt instead of the scanner.
		main.findViewById(R.id.safe_logon_qrcode_image).performClick();
		Dialog prompt = MainScreenTest.dialog();
		assertEquals("您还没有绑定账号，请先绑定账号", AccountSteps.dialogText());
		TextView cancel = (TextView) prompt.findViewById(R.id.custom_alert_dialog_button_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		AppDriver.idle(300);
		assertNull(MainScreenTest.dialog());
		// Cancelling closes the prompt and starts no screen.
		assertNull(MainScreenTest.opened());

		// Tapping the covering image raises the same prompt, and its OK button opens the bind
		// screen.
		main.findViewById(R.id.dynamic_word_screening_img).performClick();
		MainScreenTest.ok("立即绑定");
		AppDriver.idle(300);
		assertNull(MainScreenTest.dialog());
		assertEquals(MainScreenTest.name(BindAccountActivity.class), MainScreenTest.opened());
	}

	@Test
	public void iconsOpenTheirScreens() {
		MainActivity main = MainScreenTest.boundMain();
		// The arrays are paired by index: icon i must open screens[i]. The message-center and
		// message icons both open MessageInfromActivity.
		int[] icons = {R.id.safe_logon_account_manager_image, R.id.safe_logon_add_account, R.id.safe_logon_qrcode_image,
				R.id.safe_login_message_center, R.id.message_infrom_image};
		Class<?>[] screens = {AccountManagerActivity.class, AddAccountActivity.class, CaptureActivity.class,
				MessageInfromActivity.class, MessageInfromActivity.class};
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			// The idle gives the click time to start its screen before the check.
			AppDriver.idle(400);
			assertEquals(MainScreenTest.name(screens[i]), MainScreenTest.opened());
		}
	}
}
