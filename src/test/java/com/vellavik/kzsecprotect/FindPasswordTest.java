/*
 * Walks the forgotten-password flow on the app's own screens against StandInServer. The bind
 * screen's link opens a captcha page. The right captcha leads to the SMS code screen, and the code
 * to the reset screen. A matching new password then replaces the old one for binding. A wrong
 * captcha keeps the user on the captcha page, and unequal passwords keep them on the reset page.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.FindPasswordActivity;
import com.vellavik.kzsecprotect.activity.ResetPasswordActivity;
import com.vellavik.kzsecprotect.activity.ValidCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J6: a forgotten password is reset through the captcha, the SMS code and the new password, and the new one binds. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends AppCase {
	/** From the bind screen's "forgot password" link to the loaded captcha; the user name and the captcha are typed. */
	static Activity findScreen(BindAccountActivity bind, String captcha) {
		// AccountSteps.tap returns the screen the tap opened, or null if none opened.
		Activity find = AccountSteps.tap(bind, R.id.add_account_forget_password);
		assertTrue(find instanceof FindPasswordActivity);
		// A non-null drawable shows that the captcha image was fetched before typing.
		assertNotNull(((ImageView) find.findViewById(R.id.find_password_img_code)).getDrawable());
		AccountSteps.type(find, R.id.find_passowrd_account_edit, "smsuser");
		// A null argument means the captcha the server last issued, that is, the right one.
		AccountSteps.type(find, R.id.find_passowrd_code_edit, captcha == null ? StandInServer.lastCaptcha() : captcha);
		return find;
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneBinds() {
		BindAccountActivity bind = AccountSteps.bindScreen();
		Activity code = AccountSteps.tap(findScreen(bind, null), R.id.find_password_next_button);
		assertTrue(code instanceof ValidCodeActivity);
		// enterCode finishes the SMS step for the given mobile number and returns the screen that
		// follows.
		Activity reset = AccountSteps.enterCode(code, "13800000002");
		assertTrue(reset instanceof ResetPasswordActivity);
		AccountSteps.type(reset, R.id.reset_new_passord_edit, "newpass99");
		AccountSteps.type(reset, R.id.reset_valid_passord_edit, "newpass99");
		// A successful reset opens no new screen; it shows a toast and finishes the reset page.
		assertNull(AccountSteps.tap(reset, R.id.reset_valid_button));
		assertEquals("修改密码成功", AccountSteps.toast());
		assertTrue(reset.isFinishing());
		// The old password no longer binds, so bind returns null.
		assertNull(AccountSteps.bind(bind, "smsuser", "pass1234"));
		// The new password passes and moves on to the SMS check screen.
		assertTrue(AccountSteps.bind(bind, "smsuser", "newpass99") instanceof ValidCodeActivity);
	}

	@Test
	public void aWrongCaptchaOrUnequalPasswordsStopTheReset() {
		BindAccountActivity bind = AccountSteps.bindScreen();
		Activity find = findScreen(bind, "wrong");
		// The wrong captcha opens nothing and shows the failure toast.
		assertNull(AccountSteps.tap(find, R.id.find_password_next_button));
		assertEquals("操作失败，请稍后再试", AccountSteps.toast());
		// Tapping the image fetches a new captcha, so lastCaptcha matches the image now shown.
		AccountSteps.tap(find, R.id.find_password_img_code);
		AccountSteps.type(find, R.id.find_passowrd_code_edit, StandInServer.lastCaptcha());
		Activity reset = AccountSteps.enterCode(AccountSteps.tap(find, R.id.find_password_next_button), "13800000002");
		AccountSteps.type(reset, R.id.reset_new_passord_edit, "newpass99");
		AccountSteps.type(reset, R.id.reset_valid_passord_edit, "newpass98");
		// Unequal entries stop on the reset page with a toast.
		assertNull(AccountSteps.tap(reset, R.id.reset_valid_button));
		assertEquals("两次输入的密码不一致", AccountSteps.toast());
	}
}
