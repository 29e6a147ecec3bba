package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.AccountManagerActivity;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.data.MessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J7: the account manager, reached from the account-safety tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {
	@Before
	public void server() {
		StandInServer.start();
		StandInServer.reset();
	}

	/** Opens the account-safety tab and taps its row; returns the screen that row starts. */
	static Activity safeRow(MainActivity main, int row) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		AppDriver.idle(10);
		ListView list = (ListView) main.findViewById(R.id.account_safe_listview);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AppDriver.settle();
		return AppDriver.openNext();
	}

	/** Taps a row of a list (the footer too), waits for the replies and opens the screen started. */
	static Activity tapRow(Activity screen, int listId, int row) {
		ListView list = (ListView) screen.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		if (!list.performItemClick(adapter.getView(row, null, list), row, row)) {
			adapter.getView(row, null, list).performClick();
		}
		AppDriver.settle();
		return AppDriver.openNext();
	}

	@Test
	public void switchBetweenTwoAccounts() {
		MainActivity main = (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		AccountManagerActivity manager = (AccountManagerActivity) safeRow(main, 0);
		Activity add = tapRow(manager, R.id.account_manager_account_list, 1);
		Activity code = AccountSteps.bind(add, "smsuser", "pass1234");
		System.out.println("code " + code + " " + AccountSteps.toast());
		Activity main2 = AccountSteps.enterCode(code, "13800000002");
		System.out.println("main2 " + main2 + " " + MessageManager.currentAccountId + BindAccountTest.manager().getCurrentAccountName());
		manager = (AccountManagerActivity) safeRow((MainActivity) main2, 0);
		ListView list = (ListView) manager.findViewById(R.id.account_manager_account_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View v = list.getAdapter().getView(i, null, list);
			System.out.println("row " + i + " " + v);
		}
		Activity next = tapRow(manager, R.id.account_manager_account_list, 0);
		System.out.println("next " + next + " " + BindAccountTest.manager().getCurrentAccountName());
	}
}
