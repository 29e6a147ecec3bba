/*
 * Checks the data layer that app start sets up, running under Robolectric. A value written through
 * PreferenceStore lands in the "kzProtectPerferences" file as something other than the plain
 * value, DynamicWord.decryptData turns it back, and it survives a relaunch. A launch moves account
 * data left in the older layouts, first plain and then encrypted. DynamicWord.createWord gives a
 * word that holds for one window and changes at the next. The store is always reached through the
 * application's message manager, so each test launches the app before reading it.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.data.PreferenceStore;
import com.vellavik.kzsecprotect.utils.CryptoUtils;
import com.vellavik.kzsecprotect.utils.DynamicWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer the start initialises: encrypted preferences and the native dynamic-word library. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * The store is looked up on every call rather than cached, so a call made after
	 * AppDriver.launch reaches whatever store the application holds by then.
	 */
	private static PreferenceStore store() {
		return ((KZSecApplication) AppDriver.app()).getMessageManager().getPreferenceStore();
	}

	@Test
	public void keepsValuesEncryptedAndReadsThemBackNatively() {
		AppDriver.start();
		store().setGesturePwd("0124");
		// The raw string is read straight from the preferences file, past the store, so the
		// assertions see what is actually kept on disk.
		String kept = AppDriver.app().getSharedPreferences("kzProtectPerferences", Context.MODE_PRIVATE)
				.getString("gesturepwd", "");
		assertNotEquals("0124", kept);
		assertEquals("0124", new DynamicWord().decryptData(kept));
		// Input that is not valid encrypted data gives null from decryptData rather than an
		// exception.
		assertNull(new DynamicWord().decryptData("%%"));
		// After a relaunch the getter must still return the plain value, so the value persists and
		// is decrypted on read.
		AppDriver.launch();
		assertEquals("0124", store().getGesturePwd());
	}

	@Test
	public void firstStartAfterAnUpgradeMovesTheOlderVersionsAccountData() {
		// Keys are written before any launch, the way an older install would have left them.
		SharedPreferences old = AppDriver.app().getSharedPreferences("kzProtectPerferences", Context.MODE_PRIVATE);
		// the oldest version kept them in plain text
		old.edit().putString("currentAccount", "trusted01").putString("letterTables", "ABCDEFGHJK")
				.putString("token", "tok1").putString("currentMobile", "13800000001").commit();
		// This launch runs the move; each getter below must return the plain value it took over.
		AppDriver.launch();
		assertEquals("trusted01", store().getCurrentAccountName());
		assertEquals("ABCDEFGHJK", store().getLetterTable());
		assertEquals("tok1", store().getToken());
		assertEquals("13800000001", store().getCurrentMobile());
		// a later one kept them encrypted, here for the account already stored
		old.edit().putBoolean("TransToV16", false).putString("currentAccount", CryptoUtils.encrypt("trusted01"))
				.putString("letterTables", CryptoUtils.encrypt("ABCDEFGHJK")).putString("token", CryptoUtils.encrypt("tok2")).commit();
		// With TransToV16 false and values encrypted by CryptoUtils, this relaunch must pick up
		// the new token tok2. So encrypted values are decrypted during the move, not copied as
		// stored.
		AppDriver.launch();
		assertEquals("tok2", store().getToken());
	}

	@Test
	public void dynamicWordChangesEveryWindow() {
		AppDriver.start();
		DynamicWord word = new DynamicWord();
		long now = 1700000020000L; // 10 s into a 30 s window
		// Arguments are key, letter table, time, offset and window length in ms. The word is six
		// letters, all drawn from the table.
		String current = word.createWord("key", "ABCDEFGHJK", now, 0, 30000);
		assertTrue(current.matches("[A-HJK]{6}"));
		// Adding 19000 gives 29 s into the same window, so the word is unchanged; adding 20000
		// reaches exactly 30 s, the start of the next window.
		assertEquals(current, word.createWord("key", "ABCDEFGHJK", now + 19000, 0, 30000));
		assertNotEquals(current, word.createWord("key", "ABCDEFGHJK", now + 20000, 0, 30000));
		assertNotEquals(current, word.createWord("other", "ABCDEFGHJK", now, 0, 30000));
		// The fourth argument is added to the time: now - 60000 + 60000 = now, the same window.
		assertEquals(current, word.createWord("key", "ABCDEFGHJK", now - 60000, 60000, 30000));
		// Seconds already passed in the window of time plus offset. With offset 0 this is 10. With
		// offset 15000 it is (10000 + 15000) mod 30000 = 25000, so 25.
		assertEquals(10, word.nextWordLeaveInterval(now, 0, 30000));
		assertEquals(25, word.nextWordLeaveInterval(now, 15000, 30000));
	}
}
