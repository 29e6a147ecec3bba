package com.vellavik.kzsecprotect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.BindAccountActivity;
import com.vellavik.kzsecprotect.activity.GuidActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Steps a user takes on the account screens, for the tests against the stand-in server. */
final class AccountSteps {
	/** The phone's IMEI; the seed account "trusted01" has this device bound already. */
	static final String IMEI = "860000000000001";

	/** From the launcher through the guide (agreement ticked) to the main screen, on a phone with IMEI. */
	static MainActivity mainScreen() {
		shadowOf((TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		GuidActivity guide = (GuidActivity) AppDriver.start();
		((ViewPager) guide.findViewById(R.id.guid_viewpager)).setCurrentItem(3);
		((CheckBox) guide.findViewById(R.id.guid_viewpager_checkbox)).setChecked(true);
		guide.findViewById(R.id.skip_layout).performClick();
		return (MainActivity) AppDriver.openNext();
	}

	/** A user with no account taps the dynamic password and confirms the bind prompt. */
	static BindAccountActivity bindScreen() {
		MainActivity main = mainScreen();
		main.findViewById(R.id.dynamic_word_screening_img).performClick();
		okLatestDialog();
		AppDriver.idle(300);
		return (BindAccountActivity) AppDriver.openNext();
	}

	static void okLatestDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_button_ok).performClick();
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing()
				? ((TextView) dialog.findViewById(R.id.custom_alert_dialog_content_text)).getText().toString() : null;
	}

	/** Types into the field with that id. */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps the view with that id, waits for the server's reply and opens the screen it starts (or null), letting that screen load. */
	static Activity tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		AppDriver.settle();
		Activity next = AppDriver.openNext();
		AppDriver.settle();
		return next;
	}

	/** Enters account and password on the bind (or add) screen and presses bind. */
	static Activity bind(Activity screen, String account, String password) {
		type(screen, R.id.bind_account_bind_account, account);
		type(screen, R.id.bind_account_bind_password, password);
		return tap(screen, R.id.bind_account_bind_button);
	}

	/** On ValidCodeActivity: gets the code sent to that address, enters it and submits. */
	static Activity enterCode(Activity screen, String address) {
		tap(screen, R.id.account_safe_valid_code_get_code);
		type(screen, R.id.account_safe_valid_code_edit_id, StandInServer.lastCode(address));
		return tap(screen, R.id.account_safe_valid_code_button);
	}

	/** On BindMobileActivity: enters the number, gets the SMS code, enters it and binds. */
	static Activity bindMobile(Activity screen, String mobile) {
		type(screen, R.id.account_safe_bind_mobile_input_mobile_number, mobile);
		tap(screen, R.id.account_safe_bind_mobile_get_valid_code);
		type(screen, R.id.account_safe_bind_mobile_valid_code, StandInServer.lastCode(mobile));
		return tap(screen, R.id.account_safe_bind_mobile_button);
	}

	/** On SafeCardActivity: reads the three coordinates and enters the values of the seed card of "carduser". */
	static Activity enterCard(Activity screen) {
		String[] card = {"12 34 56 78", "90 11 22 33", "44 55 66 77", "88 99 10 20"};
		int[][] ids = {{R.id.safecard_coord_x, R.id.safecard_coord_x_text}, {R.id.safecard_coord_y, R.id.safecard_coord_y_text},
				{R.id.safecard_coord_z, R.id.safecard_coord_z_text}};
		for (int[] id : ids) {
			String coord = ((TextView) screen.findViewById(id[0])).getText().toString();
			type(screen, id[1], card[coord.charAt(0) - 'A'].split(" ")[Integer.parseInt(coord.substring(1)) - 1]);
		}
		return tap(screen, R.id.safecard_next_button_id);
	}

	/** The code a local captcha image shows, as the user reads it: the field of the screen or dialog that drew it. */
	static String captcha(Object holder, String field) {
		try {
			java.lang.reflect.Field f = holder.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (String) f.get(holder);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the last toast (Toaster's own view), or null. */
	static String toast() {
		android.widget.Toast latest = ShadowToast.getLatestToast();
		return latest == null ? null : latest.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) latest.getView().findViewById(R.id.message)).getText().toString();
	}
}
