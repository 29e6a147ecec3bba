/*
 * Robolectric tests for the verification screens on their failure paths. Each test binds a
 * different user and lands on the screen that user's bind leads to, then enters wrong input. The
 * code tests hand a countdown tick straight to the screen's handler field while the check is
 * pending, then settle and expect no new screen and an error toast. assertCountdown checks that
 * the get-code link is disabled and shows the countdown text.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.BindMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** J3–J5: the SMS/e-mail code screen, the bind-mobile screen and the security card, on their failure paths. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest extends AppCase {
	static void assertCountdown(Activity screen, int id) {
		TextView link = (TextView) screen.findViewById(id);
		assertFalse(link.isEnabled());
		// 59 or 60 is accepted, since one tick may already have run before the check.
		assertTrue(link.getText().toString(), link.getText().toString().matches("(59|60)秒后重新获取"));
	}

	@Test
	public void smsCodeStartsTheCountdownAndAWrongCodeIsRefused() {
		Activity screen = AccountSteps.bind(AccountSteps.bindScreen(), "smsuser", "pass1234");
		// A null from tap means no screen opened: the request only sent a code.
		assertNull(AccountSteps.tap(screen, R.id.account_safe_valid_code_get_code));
		assertEquals("验证码已发送，请注意查收", AccountSteps.toast());
		assertCountdown(screen, R.id.account_safe_valid_code_get_code);
		AccountSteps.type(screen, R.id.account_safe_valid_code_edit_id, "000000");
		screen.findViewById(R.id.account_safe_valid_code_button).performClick();
		// a countdown tick while the check is pending leaves submit disabled
		((Handler) ReflectionHelpers.getField(screen, "handler")).handleMessage(Message.obtain(null, R.id.id_handler_message_get_code_timer));
		assertFalse(screen.findViewById(R.id.account_safe_valid_code_button).isEnabled());
		AppDriver.settle();
		assertNull(AppDriver.openNext());
		assertEquals("短信验证码错误", AccountSteps.toast());
		// A refused code also empties the input field.
		assertEquals("", ((TextView) screen.findViewById(R.id.account_safe_valid_code_edit_id)).getText().toString());
	}

	@Test
	public void emailCodeStartsTheCountdownToo() {
		Activity screen = AccountSteps.bind(AccountSteps.bindScreen(), "mailuser", "pass1234");
		assertNull(AccountSteps.tap(screen, R.id.account_safe_valid_code_get_code));
		assertEquals("获取验证码成功，请输入从邮箱收到的验证码", AccountSteps.toast());
		assertCountdown(screen, R.id.account_safe_valid_code_get_code);
	}

	@Test
	public void bindMobileChecksTheNumberAndTheCode() {
		Activity screen = AccountSteps.bind(AccountSteps.bindScreen(), "newuser", "pass1234");
		// A five-digit number is refused before any code is requested.
		AccountSteps.type(screen, R.id.account_safe_bind_mobile_input_mobile_number, "12345");
		assertNull(AccountSteps.tap(screen, R.id.account_safe_bind_mobile_get_valid_code));
		assertEquals("请输入正确的手机号", AccountSteps.toast());
		AccountSteps.type(screen, R.id.account_safe_bind_mobile_input_mobile_number, "13900000005");
		assertNull(AccountSteps.tap(screen, R.id.account_safe_bind_mobile_get_valid_code));
		assertCountdown(screen, R.id.account_safe_bind_mobile_get_valid_code);
		AccountSteps.type(screen, R.id.account_safe_bind_mobile_valid_code, "000000");
		screen.findViewById(R.id.account_safe_bind_mobile_button).performClick();
		// a countdown tick while the check is pending leaves its progress dialog up
		((Handler) ReflectionHelpers.getField(screen, "handler")).handleMessage(Message.obtain(null, R.id.id_handler_message_get_code_timer));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.settle();
		assertNull(AppDriver.openNext());
		assertEquals("短信验证码错误", AccountSteps.toast());
	}

	@Test
	public void aWrongCardValueIsRefusedAndTheRightOneGoesOn() {
		Activity screen = AccountSteps.bind(AccountSteps.bindScreen(), "carduser", "pass1234");
		// Zero coordinates are refused with a toast. enterCard then enters values that lead on to
		// the bind-mobile screen.
		AccountSteps.type(screen, R.id.safecard_coord_x_text, "0");
		AccountSteps.type(screen, R.id.safecard_coord_y_text, "0");
		AccountSteps.type(screen, R.id.safecard_coord_z_text, "0");
		assertNull(AccountSteps.tap(screen, R.id.safecard_next_button_id));
		assertEquals("密保卡坐标值错误", AccountSteps.toast());
		assertTrue(AccountSteps.enterCard(screen) instanceof BindMobileActivity);
	}
}
