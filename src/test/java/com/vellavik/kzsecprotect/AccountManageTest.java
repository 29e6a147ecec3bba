/*
 * Robolectric tests that drive the account-safety tab through real activities. Helpers open tab 1,
 * tap list rows, read the text of a row and restart the app by finishing every activity. The
 * scenarios cover switching the current account, dropping an account the server has revoked, the
 * remark length rule, unbinding with a wrong and then a correct password, and unbinding an already
 * revoked account. After each action the tests wait with AppDriver.settle and pick up the screen
 * it started with AppDriver.openNext.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.AccountManagerActivity;
import com.vellavik.kzsecprotect.activity.AccountRemarkActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.StartActivity;
import com.vellavik.kzsecprotect.activity.UnBindAccountActivity;
import com.vellavik.kzsecprotect.data.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J7 account manager, J8 remark, J9 unbind: reached from the account-safety tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest extends AppCase {
	/** Opens the account-safety tab and taps its row; returns the screen that row starts. */
	static Activity safeRow(MainActivity main, int row) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		// Lets queued work run after the tab switch, before the list is read.
		AppDriver.idle(10);
		return tapRow(main, R.id.account_safe_listview, row);
	}

	/** Taps a row of a list (the add row has its own listener), waits for the replies and opens the screen started. */
	static Activity tapRow(Activity screen, int listId, int row) {
		ListView list = (ListView) screen.findViewById(listId);
		View view = list.getAdapter().getView(row, null, list);
		// performClick returns false when the row has no click listener of its own, and then the
		// list's item listener is fired with the row as position and id.
		if (!view.performClick()) {
			list.performItemClick(view, row, row);
		}
		AppDriver.settle();
		// Tests read a null result as no new screen having started.
		return AppDriver.openNext();
	}

	/** The text a row of a list shows (its TextViews joined by "|"), "*" for a row with the current mark. */
	static String rowText(Activity screen, int listId, int row) {
		ListView list = (ListView) screen.findViewById(listId);
		View view = list.getAdapter().getView(row, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : new int[] {R.id.account_manager_account_name_text, R.id.account_manager_account_caption_text,
				R.id.account_safe_listview_item_desc_text}) {
			TextView t = (TextView) view.findViewById(id);
			if (t != null && t.getVisibility() == View.VISIBLE) {
				text.append(t.getText()).append('|');
			}
		}
		ImageView mark = (ImageView) view.findViewById(R.id.account_manager_listview_item_selected_image);
		// For example, a visible name and caption with the mark set give "t****ed01|大号|*".
		return text + (mark != null && mark.getDrawable() != null ? "*" : "");
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A new start of the app with its stored data kept. */
	static MainActivity restart() {
		((KZSecApplication) AppDriver.app()).finishActivities();
		// Activities are finished but app storage stays, so later checks read the persisted state.
		return (MainActivity) AppDriver.start();
	}

	/** trusted01 bound from the start, then smsuser added through the account manager's add row (now current). */
	static MainActivity twoAccounts() {
		MainActivity main = (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		// With one account bound, row 1 of the account list is the add row.
		Activity add = tapRow(safeRow(main, 0), R.id.account_manager_account_list, 1);
		// Completes the add with mobile 13800000002; the added account becomes current.
		return (MainActivity) AccountSteps.enterCode(AddAccountTest.add(add, "smsuser", "pass1234"), "13800000002");
	}

	@Test
	public void tappingAnotherAccountSwitchesToIt() {
		int list = R.id.account_manager_account_list;
		AccountManagerActivity manager = (AccountManagerActivity) safeRow(twoAccounts(), 0);
		// The mark sits on smsuser, the account just added.
		assertEquals("t****ed01|", rowText(manager, list, 0));
		assertEquals("s****er|*", rowText(manager, list, 1));
		// The adapter's log must not contain either full account name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AccountManagerAdapter")) {
			assertFalse(item.msg, item.msg.contains("trusted01") || item.msg.contains("smsuser"));
		}
		// Tapping the unmarked account returns to the main screen and makes it current, together
		// with its own mobile.
		assertTrue(tapRow(manager, list, 0) instanceof MainActivity);
		assertEquals("trusted01", BindAccountTest.manager().getCurrentAccountName());
		assertEquals("13800000001", BindAccountTest.manager().getCurrentMobile());
		// After a restart the mark follows the stored current account.
		manager = (AccountManagerActivity) safeRow(restart(), 0);
		assertEquals("t****ed01|*", rowText(manager, list, 0));
		assertEquals("s****er|", rowText(manager, list, 1));
	}

	@Test
	public void anAccountBoundElsewhereIsRemovedWithItsReason() {
		int list = R.id.account_manager_account_list;
		AccountManagerActivity manager = (AccountManagerActivity) safeRow(twoAccounts(), 0);
		StandInServer.revoke("trusted01", "100302");
		// Tapping the revoked account opens no screen; instead a dialog names the masked account
		// with the new-device logon tip.
		assertNull(tapRow(manager, list, 0));
		assertEquals("您的账号(t****ed01)" + manager.getString(R.string.new_device_logon_tip_text_string), AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		AppDriver.settle();
		assertTrue(AppDriver.openNext() instanceof MainActivity);
		// The revoked account is gone and the remaining account is marked current.
		assertEquals("s****er|*", rowText(manager, list, 0));
		assertEquals(2, ((ListView) manager.findViewById(list)).getCount()); // one account and the add row
		assertEquals("smsuser", BindAccountTest.manager().getCurrentAccountName());
	}

	@Test
	public void remarkOfTwoToTenCharactersIsShownInTheAccountLists() {
		MainActivity main = (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		AccountRemarkActivity remark = (AccountRemarkActivity) safeRow(main, 4);
		// One character is rejected with the remark toast and the screen stays open; the
		// two-character remark below is accepted and the screen finishes.
		AccountSteps.type(remark, R.id.account_remark_edit, "大");
		remark.findViewById(R.id.account_caption_button).performClick();
		assertEquals(remark.getString(R.string.account_remark_toast), AccountSteps.toast());
		assertFalse(remark.isFinishing());
		AccountSteps.type(remark, R.id.account_remark_edit, "大号");
		remark.findViewById(R.id.account_caption_button).performClick();
		assertEquals("添加账号备注成功", AccountSteps.toast());
		assertTrue(remark.isFinishing());
		// Hands the remark screen's result code to the main screen, as onActivityResult would; the
		// safe list then shows the remark in brackets.
		shadowOf(main).receiveResult(remark.getIntent(), shadowOf(remark).getResultCode(), null);
		assertEquals("t****ed01（备注：大号）|", rowText(main, R.id.account_safe_listview, 0));
		AccountManagerActivity manager = (AccountManagerActivity) safeRow(restart(), 0);
		// In the manager the remark is a separate caption field.
		assertEquals("t****ed01|大号|*", rowText(manager, R.id.account_manager_account_list, 0));
	}

	@Test
	public void unbindRemovesTheAccountAndTheLastGoesBackToTheStart() {
		UnBindAccountActivity unbind = (UnBindAccountActivity) safeRow(twoAccounts(), 5);
		AccountSteps.type(unbind, R.id.unbind_account_username, "trusted01");
		AccountSteps.type(unbind, R.id.unbind_account_password, "wrong");
		// A wrong password opens no screen and shows the error toast.
		assertNull(AccountSteps.tap(unbind, R.id.ubind_account_next_btn));
		assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
		// The username in different letter case still unbinds trusted01.
		AccountSteps.type(unbind, R.id.unbind_account_username, "Trusted01");
		AccountSteps.type(unbind, R.id.unbind_account_password, "pass1234");
		assertNull(AccountSteps.tap(unbind, R.id.ubind_account_next_btn));
		assertTrue(unbind.isFinishing());
		AccountManagerActivity manager = (AccountManagerActivity) safeRow(restart(), 0);
		assertEquals("s****er|*", rowText(manager, R.id.account_manager_account_list, 0));
		assertEquals(2, ((ListView) manager.findViewById(R.id.account_manager_account_list)).getCount());
		unbind = (UnBindAccountActivity) safeRow(restart(), 5);
		AccountSteps.type(unbind, R.id.unbind_account_username, "smsuser");
		AccountSteps.type(unbind, R.id.unbind_account_password, "pass1234");
		// Unbinding the last account returns to StartActivity and clears the current account id,
		// which stays null after a restart.
		assertTrue(AccountSteps.tap(unbind, R.id.ubind_account_next_btn) instanceof StartActivity);
		assertNull(MessageManager.currentAccountId);
		restart();
		assertNull(MessageManager.currentAccountId);
	}

	@Test
	public void unbindOfAnAccountBoundOnAnotherPhoneRemovesItWithNoFailureShown() {
		UnBindAccountActivity unbind = (UnBindAccountActivity) safeRow((MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234"), 5);
		StandInServer.revoke("trusted01", "100302");
		AccountSteps.type(unbind, R.id.unbind_account_username, "trusted01");
		AccountSteps.type(unbind, R.id.unbind_account_password, "pass1234");
		assertTrue(AccountSteps.tap(unbind, R.id.ubind_account_next_btn) instanceof StartActivity);
		// Even with the account revoked, the unbind succeeds and the token-invalid toast is not
		// shown.
		assertFalse(ShadowToast.showedToast("Token无效"));
	}
}
