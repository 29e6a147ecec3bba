/*
 * Exercises the older version's screen, service and data layer on an account bound through the
 * current screens, with StandInServer answering requests. The QR screen takes an address from its
 * intent, sends the code on a tap and shows the raw reply. The message service polls the logon
 * log, posts a notice while no app screen is open, and stops polling once destroyed. The older
 * KZSecProtectConstant must read the oldest plain preferences, fetch the logon log, report a
 * failed fetch to a Handler, and forget a deleted account.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MessageCenterActivity;
import com.vellavik.kzsecprotect.activity.MessageService;
import com.vellavik.kzsecprotect.activity.QrCodeLogonValidActivity;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.data.PreferenceStore;
import com.vellavik.kzsecprotect.service.ServiceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/** The older version's screen and service, started by their intents, on an account the current screens bound. */
@RunWith(RobolectricTestRunner.class)
public class LegacyVersionTest extends AppCase {
	@Before
	public void boundAccount() {
		// The bind runs before each test. Its failure message carries the last toast, to show why
		// the main screen did not open.
		Activity main = AccountSteps.bind(AccountSteps.bindScreen(), "trusted01", "pass1234");
		assertTrue(main + " " + AccountSteps.toast(), main instanceof com.vellavik.kzsecprotect.activity.MainActivity);
	}

	@Test
	public void qrCodeLogonValidSendsTheCodeAndShowsTheReply() {
		// issueQr gives an address whose part after '?' is the code, which becomes the path's last
		// segment here.
		String qr = StandInServer.issueQr(null);
		// the older screen reads the code as the last path segment of the scanned address
		String url = "http://app.example/" + qr.substring(qr.indexOf('?') + 1);
		Intent intent = new Intent(AppDriver.app(), QrCodeLogonValidActivity.class).putExtra("qrcodeUrl", url);
		Activity screen = Robolectric.buildActivity(QrCodeLogonValidActivity.class, intent).setup().get();
		TextView text = (TextView) screen.findViewById(R.id.textView1);
		// The screen shows the address it was given until the reply replaces it.
		assertEquals(url, text.getText().toString());
		screen.findViewById(R.id.button1).performClick();
		AppDriver.settle();
		assertEquals("{\"Error\":\"0\"}", text.getText().toString());
		// The server records that the scanned code logged in "trusted01".
		assertEquals("logon:trusted01", StandInServer.qrState(qr));
	}

	@Test
	public void messageServicePollsLogonLogAndNotifies() {
		// Every media source reports a 100 ms duration, so the notice sound can prepare under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// A login by the bound account creates the logon-log entry the service will find.
		assertEquals("0", StandInServer.login("trusted01", "示例游戏", false));
		// the user leaves the app: the notice only shows while none of its screens is open
		((KZSecApplication) AppDriver.app()).finishActivities();
		// The service gets two start commands, to check that a repeated start adds no second
		// receiver.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class,
				new Intent(AppDriver.app(), MessageService.class)).create().startCommand(0, 1).startCommand(0, 2);
		AppDriver.settle();
		assertEquals(1, WebLogonTest.receivers(ServiceReceiver.class)); // registered once, however often started
		NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The logon notice is posted with id 20; its tap opens the message center.
		Notification notice = shadowOf(nm).getNotification(20);
		assertEquals("登录提醒", String.valueOf(notice.tickerText));
		assertEquals(AppDriver.app().getString(R.string.message_notify_caption_string), String.valueOf(shadowOf(notice).getContentTitle()));
		assertEquals(MessageCenterActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		PreferenceStore store = ((KZSecApplication) AppDriver.app()).getMessageManager().getPreferenceStore();
		// A poll that finds the new login marks the log unread.
		assertTrue(store.isLogonMsgUnread());
		// The flag is cleared, so any later poll that found the second login would set it again.
		store.setLogonMsgUnread(false);
		service.destroy(); // stopped: it polls no more
		StandInServer.login("trusted01", "示例游戏", false);
		// Five minutes of idle time give a running service ample chance to poll; the flag stays
		// false.
		AppDriver.idle(300000);
		AppDriver.settle();
		assertFalse(store.isLogonMsgUnread());
	}

	static KZSecProtectConstant constant() {
		return ((KZSecApplication) AppDriver.app()).getConstant();
	}

	@Test
	public void olderDataLayerTakesOverWhatTheOldestVersionKept() {
		// The token comes from the current manager so that the older layer finds one the server
		// accepts.
		String token = ((KZSecApplication) AppDriver.app()).getMessageManager().getToken();
		// The oldest layout is written in plain text under the keys the older layer reads.
		AppDriver.app().getSharedPreferences("kzProtectPerferences", Context.MODE_PRIVATE).edit()
				.putString("currentAccount", "trusted01").putString("letterTables", "ABCDEFGHJK").putString("token", token).commit();
		assertEquals("trusted01", constant().getCurrentAccount());
		assertEquals(token, constant().getToken());
		assertEquals("ABCDEFGHJK", constant().getPreferences().getLetterTables());
		// A name that differs only in case leaves the current account as "trusted01".
		constant().setCurrentAccount("Trusted01");
		assertEquals("trusted01", constant().getCurrentAccount());
	}

	@Test
	public void olderDataLayerReportsAFailedFetchAndForgetsTheDeletedAccount() {
		java.util.List<Integer> got = new java.util.ArrayList<>();
		// The handler records each message's what code, to show what the older layer reported.
		Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
		StandInServer.login("trusted01", "示例游戏", false);
		constant().getLogonLog(handler);
		AppDriver.settle();
		// One login gives exactly one entry in the fetched log.
		assertEquals(1, constant().getLogonMessageList().size());
		StandInServer.revoke("trusted01", "100302");
		constant().getLogonLog(handler);
		AppDriver.settle();
		// After revoke, the next fetch posts the receive-failed id as its last message.
		assertEquals(R.id.id_handler_message_receive_failed, (int) got.get(got.size() - 1));
		// Deleting the current user's account empties the log list and clears the stored current
		// account id.
		constant().deleteAccountById(KZSecProtectConstant.mCurrentUserId);
		assertEquals(0, constant().getLogonMessageList().size());
		assertNull(constant().getPreferences().getCurrentAccountId());
	}
}
