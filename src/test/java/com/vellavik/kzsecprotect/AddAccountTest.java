/*
 * Covers adding an account once one is bound: addScreen binds smsuser through the SMS route and
 * then builds AddAccountActivity from an intent, and add fills the bind fields, presses and waits
 * for the delayed check. Between steps the manager from BindAccountTest is read to show that each
 * account keeps its own id, token and public key and that switching by name in any case restores
 * them. The other tests show a duplicate name refused, a captcha dialog after five wrong
 * passwords, and a limit of five accounts at the main screen's add button and at both add entries
 * of the account manager.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.AccountManagerActivity;
import com.vellavik.kzsecprotect.activity.AddAccountActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.view.ValidCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** J2 (a further account, by the add screen's intent) and J7 (each account keeps its own token, found by name in any case). */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest extends AppCase {
	/** Binds a first account from the app's start, then opens the add screen as the account manager does. */
	static AddAccountActivity addScreen() {
		// The name is typed as SMSUser and read back below as smsuser, so the stored name is
		// lower-cased.
		Activity main = AccountSteps.enterCode(AccountSteps.bind(AccountSteps.bindScreen(), "SMSUser", "pass1234"), "13800000002");
		assertTrue(main instanceof MainActivity);
		// The add screen is built straight from an intent, as the account manager starts it,
		// rather than reached by tapping.
		return Robolectric.buildActivity(AddAccountActivity.class, new Intent(AppDriver.app(), AddAccountActivity.class)).setup().get();
	}

	/** The add screen checks the entry 400 ms after the press. */
	static Activity add(Activity screen, String account, String password) {
		AccountSteps.type(screen, R.id.bind_account_bind_account, account);
		AccountSteps.type(screen, R.id.bind_account_bind_password, password);
		screen.findViewById(R.id.bind_account_bind_button).performClick();
		// idle must run before settle: until the delayed check fires no network thread exists, so
		// settle alone could return before the request was even made.
		AppDriver.idle(400);
		AppDriver.settle();
		return AppDriver.openNext();
	}

	@Test
	public void furtherAccountIsAddedAndEachKeepsItsToken() {
		AddAccountActivity screen = addScreen();
		MessageManager manager = BindAccountTest.manager();
		// Read before the add so they can be compared once the second account has taken over.
		String smsId = MessageManager.currentAccountId, smsToken = manager.getToken();
		String smsKey = manager.getPreferenceStore().getPublicKey();
		assertEquals("smsuser", manager.getCurrentAccountName());
		BindAccountTest.assertBound(add(screen, "trusted01", "pass1234"), "trusted01");
		assertNotEquals(smsToken, manager.getToken());
		assertNotEquals(smsKey, manager.getPreferenceStore().getPublicKey());
		// The upper-case name still finds smsuser, and its id, token and key come back unchanged.
		manager.switchAccount("SMSUSER");
		assertEquals(smsId, MessageManager.currentAccountId);
		assertEquals(smsToken, manager.getToken());
		assertEquals(smsKey, manager.getPreferenceStore().getPublicKey());
		assertEquals(smsId, manager.getPreferenceStore().getCurrentAccountId());
	}

	@Test
	public void anAccountAlreadyBoundIsRefused() {
		// A leading space and upper case still match the bound smsuser, so the name is trimmed and
		// compared without case.
		assertNull(add(addScreen(), " SMSUSER", "pass1234"));
		assertEquals("账号已经存在", AccountSteps.toast());
	}

	@Test
	public void afterFiveWrongPasswordsTheCaptchaDialogGuardsTheBind() {
		AddAccountActivity screen = addScreen();
		for (int i = 0; i < 5; i++) {
			// Each wrong password is refused with no screen started; after the fifth, even the
			// right password is held until the captcha dialog is answered.
			assertNull(add(screen, "trusted01", "wrong"));
		}
		assertNull(add(screen, "trusted01", "pass1234"));
		// The code is read from the dialog's expectedCode field, standing in for reading the
		// image.
		ValidCodeDialog dialog = (ValidCodeDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.valid_dialog_code_input)).setText(AccountSteps.captcha(dialog, "expectedCode"));
		dialog.findViewById(R.id.valid_dialog_button_ok).performClick();
		AppDriver.settle();
		BindAccountTest.assertBound(AppDriver.openNext(), "trusted01");
	}

	@Test
	public void fiveAccountsAtMost() {
		MainActivity main = AccountSteps.mainScreen();
		MessageManager manager = BindAccountTest.manager();
		// Five switchAccount calls with distinct names give the manager five accounts, the limit,
		// before any add is tried.
		for (int i = 1; i <= 5; i++) {
			manager.switchAccount("player" + i);
		}
		main.findViewById(R.id.safe_logon_add_account).performClick();
		assertEquals("最多只能添加5个账号", AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		assertNull(MainScreenTest.dialog());
		AccountManagerActivity accounts = Robolectric.buildActivity(AccountManagerActivity.class,
				new Intent(AppDriver.app(), AccountManagerActivity.class)).setup().get();
		ListView list = (ListView) accounts.findViewById(R.id.account_manager_account_list);
		((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
		assertEquals("最多只能添加5个账号", AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		assertNull(MainScreenTest.dialog());
		accounts.findViewById(R.id.account_manager_append_account_button_layout).performClick();
		assertEquals("最多只能添加5个账号", AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		// No screen was started after confirming, so no add screen gets past the limit.
		assertNull(AppDriver.openNext());
	}
}
