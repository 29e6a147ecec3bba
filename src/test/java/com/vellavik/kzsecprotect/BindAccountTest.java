/*
 * Each test starts from a fresh launch with no account, reaches the bind screen and binds a seeded
 * account whose route the server picks: none for trusted01, an SMS code for smsuser, an email code
 * then a mobile bind for mailuser, the security card then a mobile bind for carduser, and a mobile
 * bind alone for newuser. assertBound is the shared end check: the screen reached must be
 * MainActivity and the manager must hold the account name, an id, a non-empty token and a
 * 16-character public key. The remaining tests cover refusals: empty fields, wrong passwords
 * leading to a captcha, a frozen account and a network failure.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.BindMobileActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.SafeCardActivity;
import com.vellavik.kzsecprotect.activity.ValidCodeActivity;
import com.vellavik.kzsecprotect.data.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J1: from the app's start a user with no account binds a seeded account through each route the server picks. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest extends AppCase {
	static MessageManager manager() {
		// The manager lives on the application object, so tests read the same state the screens
		// write.
		return ((KZSecApplication) AppDriver.app()).getMessageManager();
	}

	static void assertBound(Activity screen, String account) {
		// The toast goes into the failure message, so a bind that stops short shows why.
		assertTrue(screen + " " + AccountSteps.toast(), screen instanceof MainActivity);
		// settle lets any reply still running after MainActivity opens finish writing the account
		// data before it is checked.
		AppDriver.settle();
		assertEquals(account, manager().getCurrentAccountName());
		assertNotNull(MessageManager.currentAccountId);
		assertTrue(manager().getToken().length() > 0);
		assertEquals(16, manager().getPreferenceStore().getPublicKey().length());
	}

	@Test
	public void trustedDeviceGoesStraightToTheMainScreen() {
		BindAccountActivity screen = AccountSteps.bindScreen();
		// The IMEI mainScreen sets is already bound to trusted01, so no check step comes between
		// bind and MainActivity.
		assertBound(AccountSteps.bind(screen, "trusted01", "pass1234"), "trusted01");
	}

	@Test
	public void securityMobileIsCheckedBySms() {
		Activity code = AccountSteps.bind(AccountSteps.bindScreen(), "smsuser", "pass1234");
		assertTrue(code instanceof ValidCodeActivity);
		assertBound(AccountSteps.enterCode(code, "13800000002"), "smsuser");
	}

	@Test
	public void emailIsCheckedThenAMobileIsBound() {
		Activity code = AccountSteps.bind(AccountSteps.bindScreen(), "mailuser", "pass1234");
		// The code goes to the account's email address, and only once it is accepted does the
		// mobile bind screen open.
		Activity mobile = AccountSteps.enterCode(code, "mailuser@mail.example");
		assertTrue(mobile instanceof BindMobileActivity);
		assertBound(AccountSteps.bindMobile(mobile, "13900000003"), "mailuser");
	}

	@Test
	public void securityCardIsCheckedThenAMobileIsBound() {
		Activity card = AccountSteps.bind(AccountSteps.bindScreen(), "carduser", "pass1234");
		assertTrue(card instanceof SafeCardActivity);
		// enterCard answers the three coordinates the screen asks from carduser's seeded card; the
		// toast in the message shows a rejected entry.
		Activity mobile = AccountSteps.enterCard(card);
		assertTrue(mobile + " " + AccountSteps.toast(), mobile instanceof BindMobileActivity);
		assertBound(AccountSteps.bindMobile(mobile, "13900000004"), "carduser");
	}

	@Test
	public void accountWithoutMobileBindsOne() {
		Activity mobile = AccountSteps.bind(AccountSteps.bindScreen(), "newuser", "pass1234");
		assertTrue(mobile instanceof BindMobileActivity);
		assertBound(AccountSteps.bindMobile(mobile, "13900000005"), "newuser");
	}

	@Test
	public void emptyFieldsAreRefused() {
		// With an empty password nothing opens and a toast explains.
		assertNull(AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", ""));
		assertEquals("账号和密码不能为空", AccountSteps.toast());
	}

	@Test
	public void wrongPasswordsCountDownThenTheCaptchaIsDemanded() {
		BindAccountActivity screen = AccountSteps.bindScreen();
		// Five wrong passwords get the same toast; the sixth try, with the right password, is then
		// held and the captcha layout shown.
		for (int i = 0; i < 5; i++) {
			assertNull(AccountSteps.bind(screen, "smsuser", "wrong"));
			assertEquals("用户名或者密码错误", AccountSteps.toast());
		}
		assertNull(AccountSteps.bind(screen, "smsuser", "pass1234"));
		assertEquals("请输入图片验证码", AccountSteps.toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bind_account_code_layout).getVisibility());
		// A wrong captcha is refused on the screen; the right one, read from the captchaCode
		// field, lets the bind go on to the SMS step.
		AccountSteps.type(screen, R.id.bind_account_bind_code, "x");
		assertNull(AccountSteps.tap(screen, R.id.bind_account_bind_button));
		assertEquals("验证码输入错误", AccountSteps.toast());
		AccountSteps.type(screen, R.id.bind_account_bind_code, AccountSteps.captcha(screen, "captchaCode"));
		assertTrue(AccountSteps.tap(screen, R.id.bind_account_bind_button) instanceof ValidCodeActivity);
		// The stored failure count still reads 5 after the bind goes through.
		assertEquals(5, manager().getPreferenceStore().getAccountFailedCount());
	}

	@Test
	public void frozenAccountGetsADialog() {
		assertNull(AccountSteps.bind(AccountSteps.bindScreen(), "frozen01", "pass1234"));
		// The dialog text is passed as the message, so an unexpected text shows in the failure.
		assertTrue(AccountSteps.dialogText(), AccountSteps.dialogText().startsWith("该账号已封停"));
	}

	@Test
	public void networkFailureShowsAToast() {
		BindAccountActivity screen = AccountSteps.bindScreen();
		// With the server offline the request fails, and the bind button must be enabled again
		// afterward so the user can retry.
		StandInServer.offline(true);
		assertNull(AccountSteps.bind(screen, "trusted01", "pass1234"));
		assertEquals(screen.getString(R.string.network_failed_tip_text_string), AccountSteps.toast());
		assertTrue(screen.findViewById(R.id.bind_account_bind_button).isEnabled());
		StandInServer.offline(false);
	}
}
