package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.service.MessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Before
	public void server() {
		StandInServer.start();
		StandInServer.reset();
	}

	static MessageManager manager() {
		return ((KZSecApplication) AppDriver.app()).getMessageManager();
	}

	@Test
	public void probe() {
		MainActivity main = (MainActivity) AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		System.out.println("PROBE now=" + System.currentTimeMillis());
		Intent started;
		while ((started = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
			System.out.println("PROBE service " + started);
		}
		assertEquals("0", StandInServer.login("trusted01", "游戏", false));
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		AppDriver.idle(10);
		AppDriver.settle();
		System.out.println("PROBE logs=" + manager().getLogonLogs().size() + " unread=" + manager().getPreferenceStore().isLogonMsgUnread());
		System.out.println("PROBE vib=" + shadowOf((Vibrator) AppDriver.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
