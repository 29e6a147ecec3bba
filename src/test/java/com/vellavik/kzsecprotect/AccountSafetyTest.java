/*
 * Runs the change-password and product-lock screens of the account-safety tab through real bind
 * flows against StandInServer, and checks both what each screen shows and what the server ends up
 * storing. Each test binds an account with AccountSteps, opens a row of the safety list through
 * AccountManageTest.safeRow, then acts and asserts toasts, dialogs or switch states. modify fills
 * the four password fields and presses OK, locks reads the first three switches of the lock list,
 * and serverLocks reads six server flags, so the screen can be compared with the server after each
 * tap.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.GameLoginLockActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.ModifyPasswordActivity;
import com.vellavik.kzsecprotect.control.CustomSwitchView;
import com.vellavik.kzsecprotect.data.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J10 change password and the product login locks, reached from the account-safety tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest extends AppCase {
	/** Fills in the change-password form and submits it. */
	static Activity modify(ModifyPasswordActivity screen, String account, String old, String password, String again) {
		// The four fields are set before the press, and tap returns the screen the press started;
		// that is null when the form is refused and stays open, which callers take as the sign of
		// a refusal.
		AccountSteps.type(screen, R.id.modify_password_account, account);
		AccountSteps.type(screen, R.id.modify_password_older_passord_edit, old);
		AccountSteps.type(screen, R.id.modify_password_new_passord_edit, password);
		AccountSteps.type(screen, R.id.modify_password_valid_passord_edit, again);
		return AccountSteps.tap(screen, R.id.modify_password_button_ok);
	}

	@Test
	public void passwordChecksRunInOrderThenTheNewPasswordHolds() {
		// Binding trusted01 leads straight to MainActivity with no code step, and row 3 of the
		// safety list opens the change-password form.
		MainActivity main = (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		ModifyPasswordActivity screen = (ModifyPasswordActivity) AccountManageTest.safeRow(main, 3);
		// The expected header masks the account as its first character, four stars and its last
		// four ('t' + '****' + 'ed01'), and the phone as its first three, four stars and its last
		// four.
		assertEquals("通过t****ed01的安全手机验证身份", AccountManageTest.text(screen, R.id.modify_password_describe_identity));
		assertEquals("138****0001", AccountManageTest.text(screen, R.id.modify_password_describe_phone));
		// Each row holds account, old password, new password, repeat and the expected toast,
		// ordered so that each passes the checks the rows before it failed: empty account, two new
		// entries that differ (that toast ends with a space), a 4-character new password under the
		// 6 minimum, then a wrong old password.
		String[][] refused = {{"", "pass1234", "newpass1", "newpass1", "请填写完整用户信息"},
				{"trusted01", "pass1234", "newpass1", "newpass2", "新密码两次输入不一样，请重新输入 "},
				{"trusted01", "pass1234", "new1", "new1", "密码长度最少为6位"},
				{"trusted01", "wrongold", "newpass1", "newpass1", "原密码错误"}};
		// A refused form starts no screen, so the same screen instance is reused for every row.
		for (String[] r : refused) {
			assertNull(modify(screen, r[0], r[1], r[2], r[3]));
			assertEquals(r[4], AccountSteps.toast());
		}
		// None of the four refusals may close the screen; only the accepted change finishes it.
		assertFalse(screen.isFinishing());
		modify(screen, "trusted01", "pass1234", "newpass1", "newpass1");
		assertEquals("修改密码成功", AccountSteps.toast());
		assertTrue(screen.isFinishing());
		// The second pass reopens the form and proves the change was kept: pass1234 as the old
		// password is now refused and newpass1 is accepted.
		screen = (ModifyPasswordActivity) AccountManageTest.safeRow(AccountManageTest.restart(), 3);
		modify(screen, "trusted01", "pass1234", "newpass2", "newpass2");
		assertEquals("原密码错误", AccountSteps.toast());
		modify(screen, "trusted01", "newpass1", "newpass2", "newpass2");
		assertEquals("修改密码成功", AccountSteps.toast());
	}

	@Test
	public void unboundAndTokenInvalidRemoveTheAccountWithTheirDialogs() {
		ModifyPasswordActivity screen = (ModifyPasswordActivity) AccountManageTest.safeRow(AccountManageTest.twoAccounts(), 3);
		// revoke gives smsuser code 101005, which the form answers with the unbind dialog naming
		// the masked account.
		StandInServer.revoke("smsuser", "101005");
		assertNull(modify(screen, "smsuser", "pass1234", "newpass1", "newpass1"));
		assertEquals("您的账号(s****er)" + screen.getString(R.string.user_unbind_device_text_string), AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		// Confirming that dialog starts no screen; smsuser is dropped and trusted01 becomes the
		// current account.
		assertNull(AppDriver.openNext());
		assertEquals("trusted01", BindAccountTest.manager().getCurrentAccountName());
		// Code 100302 brings the new-device-logon text instead, and once it is confirmed with no
		// account left the app starts BindAccountActivity.
		StandInServer.revoke("trusted01", "100302");
		assertNull(modify(screen, "trusted01", "pass1234", "newpass1", "newpass1"));
		assertEquals("您的账号(t****ed01)" + screen.getString(R.string.new_device_logon_tip_text_string), AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		assertTrue(AppDriver.openNext() instanceof BindAccountActivity);
		// After the restart currentAccountId is still null, so the removal was stored and not only
		// shown.
		AccountManageTest.restart();
		assertNull(MessageManager.currentAccountId);
	}

	/** The passport, AW and GW2 rows (on/off), as the lock screen shows them. */
	static String locks(Activity screen) {
		// Rows are built from the adapter with no convertView, so their states come from the
		// adapter's data; the first three rows give a string such as "on off on".
		ListView list = (ListView) screen.findViewById(R.id.game_lock_listview);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(((CustomSwitchView) row.findViewById(R.id.account_safe_listview_item_switch)).isChecked() ? "on" : "off").append(i < 2 ? " " : "");
		}
		return s.toString();
	}

	/** The server's flags, in the order LogonLock CouponLock PasswordLock RemoteLock AwLock gw2Lock. */
	static String serverLocks(String account) throws JSONException {
		// The six flags are joined by single spaces in a fixed order, so one string such as "off
		// on on on off on" compares them all at once.
		JSONObject locks = new JSONObject(StandInServer.locks(account));
		return String.join(" ", locks.optString("LogonLock"), locks.optString("CouponLock"), locks.optString("PasswordLock"),
				locks.optString("RemoteLock"), locks.optString("AwLock"), locks.optString("gw2Lock"));
	}

	@Test
	public void productLocksAreReadFromTheAccountAndSwitchedEachInItsOwnSlot() throws JSONException {
		StandInServer.setLock("smsuser", "RemoteLock", true); // smsuser also has its coupon lock on
		// PasswordLock drives the passport row: set here it shows that row on, and tapping row 0
		// later clears PasswordLock alone.
		StandInServer.setLock("smsuser", "PasswordLock", true);
		// smsuser's security mobile is 13800000002, so the SMS code sent there must be entered
		// before MainActivity opens; row 2 of the safety list opens the lock screen.
		MainActivity main = (MainActivity) AccountSteps.enterCode(AccountSteps.bind(AccountSteps.bindScreen(), "smsuser", "pass1234"), "13800000002");
		GameLoginLockActivity screen = (GameLoginLockActivity) AccountManageTest.safeRow(main, 2);
		// With AwLock and gw2Lock off the AW and GW2 rows start off; RemoteLock and CouponLock,
		// though on, light no row.
		assertEquals("on off off", locks(screen));
		AccountManageTest.tapRow(screen, R.id.game_lock_listview, 2);
		assertEquals("on off on", locks(screen));
		// Switching GW2 set gw2Lock and left the other five flags as seeded.
		assertEquals("off on on on off on", serverLocks("smsuser"));
		AccountManageTest.tapRow(screen, R.id.game_lock_listview, 1);
		AccountManageTest.tapRow(screen, R.id.game_lock_listview, 0);
		assertEquals("off on on", locks(screen));
		// Turning passport off cleared PasswordLock and turning AW on set AwLock, while CouponLock
		// and RemoteLock stayed on.
		assertEquals("off on off on on on", serverLocks("smsuser"));
		screen.findViewById(R.id.game_lock_back).performClick();
		// The lock screen's result is handed back to main by hand so its row refreshes; with AW
		// and GW2 on it reports 2 products.
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		assertEquals("已开启2个产品登录保护|", AccountManageTest.rowText(main, R.id.account_safe_listview, 2));
		StandInServer.setLock("smsuser", "AwLock", false); // switched off elsewhere: the next start reads it
		screen = (GameLoginLockActivity) AccountManageTest.safeRow(AccountManageTest.restart(), 2);
		assertEquals("off off on", locks(screen));
	}
}
