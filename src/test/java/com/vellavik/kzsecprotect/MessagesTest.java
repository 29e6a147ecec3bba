/*
 * Robolectric tests follow login records and notices from StandInServer through MessageService
 * into the app's database, its alerts and the message screens. Each test binds trusted01 from the
 * app's first main screen. It then runs MessageService by hand with runService, because
 * Robolectric only records that a service was started; later polls come from moving the main
 * looper on with AppDriver.idle. Counts are read in three ways: the MessageManager lists, the
 * shown rows of a table, and the alert broadcasts sent so far. The @Before hook makes every media
 * player accept any source and collects each player created, so the sound check can look at their
 * states.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.MessageCenterActivity;
import com.vellavik.kzsecprotect.activity.MessageInfromActivity;
import com.vellavik.kzsecprotect.activity.WebViewActivity;
import com.vellavik.kzsecprotect.data.MessageItem;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.service.MessageService;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** Issue 9, jobs 1, 2, 4 and 5: login records polled with their alert, notices in the message centre, a notice's link. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppCase {
	/**
	 * Filled in creation order by the create listener set in media().
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	/** The stand-in server, and the phone's media player able to play the app's sound at ring volume 5. */
	@Before
	public void media() {
		// Any data source gets a 500 ms clip with no preparation delay, so the app's sound can be
		// prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		((AudioManager) AppDriver.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	static MessageManager manager() {
		return ((KZSecApplication) AppDriver.app()).getMessageManager();
	}

	/** From the app's start binds trusted01; returns the main screen first opened, the one that started the services. */
	static MainActivity boundMain() {
		// With no account, the main screen offers binding from the dynamic-word icon. OK on its
		// dialog leads to the bind screen, which openNext builds before bind fills it in.
		MainActivity main = AccountSteps.mainScreen();
		main.findViewById(R.id.dynamic_word_screening_img).performClick();
		AccountSteps.okLatestDialog();
		AppDriver.idle(300);
		AccountSteps.bind(AppDriver.openNext(), "trusted01", "pass1234");
		return main;
	}

	/** Runs the service the app started (the next one started of that class) as Android does: create and first start before the main looper goes on. */
	static <T extends android.app.Service> T runService(Class<T> type) {
		Intent next;
		// getNextStartedService removes each intent it returns, so starts of other services are
		// passed over and lost while looking.
		while ((next = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
			if (next.getComponent().getClassName().equals(type.getName())) {
				// buildService(...).get() runs no lifecycle, so onCreate and onStartCommand are
				// called here with start id 1; idle(0) runs what is already due on the main
				// looper, and settle lets the first poll's reply in.
				T service = Robolectric.buildService(type, next).get();
				service.onCreate();
				service.onStartCommand(next, 0, 1);
				AppDriver.idle(0);
				AppDriver.settle();
				return service;
			}
		}
		// A service that was never started fails the test here rather than later at a null.
		throw new AssertionError("not started: " + type);
	}

	static long rows(String table) {
		// Only rows with isshow '1' are counted; rows with any other value do not count.
		return DatabaseUtils.queryNumEntries(manager().getPreferenceStore().getDbHelper().getReadableDatabase(), table, "isshow='1'");
	}

	static int alerts() {
		int n = 0;
		// Robolectric keeps every broadcast sent, so this is a running total for the whole test,
		// not a count since the last call.
		for (Intent i : shadowOf(AppDriver.app()).getBroadcastIntents()) {
			n += "android.intent.action.kzsecservice".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	static Activity openSettingsRow(MainActivity main, int id) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppDriver.idle(0);
		return AccountSteps.tap(main, id);
	}

	@Test
	public void loginOnTheServerBecomesOneRecordWithItsAlert() {
		MainActivity main = boundMain();
		// The login is made on the server before the service runs, so the first poll finds it.
		assertEquals("0", StandInServer.login("trusted01", "示例游戏", false));

		runService(MessageService.class);
		// One poll gives one record, which names the game the login was for.
		assertEquals(1, manager().getLogonLogs().size());
		assertTrue(((MessageItem) manager().getLogonLogs().get(0)).getContent().contains("示例游戏"));
		assertEquals("2026-12-17 10:00", SystemUtils.formatChineseDate("2026-12-17 10:00")); // a time in another form stays as sent
		assertEquals(1, rows("logonlog"));
		// The alert is one broadcast, the unread flag, a 2000 ms vibration and a started player on
		// the message sound.
		assertEquals(1, alerts());
		assertTrue(manager().getPreferenceStore().isLogonMsgUnread());
		assertEquals(2000, shadowOf((Vibrator) AppDriver.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		DataSource sound = DataSource.toDataSource(AppDriver.app(), Uri.parse("android.resource://" + AppDriver.app().getPackageName() + "/" + R.raw.msg));
		assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED && p.getDataSource().equals(sound)));
		ImageView badge = (ImageView) main.findViewById(R.id.message_infrom_image);
		// The badge is identified by the resource its drawable was made from: the "have" image
		// while a record is unread.
		assertEquals(R.drawable.update_message_white_have, shadowOf(badge.getDrawable()).getCreatedFromResId());
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0); // seen once: the badge clears
		AppDriver.idle(0);
		badge = (ImageView) main.findViewById(R.id.message_infrom_image);
		assertEquals(R.drawable.update_message_white_not, shadowOf(badge.getDrawable()).getCreatedFromResId());

		AppDriver.idle(300000); // the next poll gets the same record: stored once, no second alert
		AppDriver.settle();
		assertEquals(1, rows("logonlog"));
		assertEquals(1, alerts());
		// A new login makes the following poll store a second record and send a second alert.
		StandInServer.login("trusted01", "示例游戏", false);
		AppDriver.idle(300000);
		AppDriver.settle();
		assertEquals(2, manager().getLogonLogs().size());
		assertEquals(2, alerts());
	}

	@Test
	public void noticesAndRecordsInTheMessageCentre() {
		MainActivity main = boundMain();
		StandInServer.login("trusted01", "示例游戏", false);
		runService(MessageService.class);
		StandInServer.publishNotice("新公告", "<p>今晚维护</p>");

		// The hub shows a non-empty active time and the new-records dot, because the record came
		// in unread.
		MessageInfromActivity hub = (MessageInfromActivity) openSettingsRow(main, R.id.message_infrom_image);
		assertTrue(((TextView) hub.findViewById(R.id.infrom_message_active_time)).getText().length() > 0);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_server_new_image).getVisibility());

		MessageCenterActivity records = (MessageCenterActivity) AccountSteps.tap(hub, R.id.infrom_message_system_item);
		ListView list = (ListView) records.findViewById(R.id.message_center_listview);
		// Opening the records list clears the unread flag.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, records.findViewById(R.id.message_center_empty_image).getVisibility());
		assertFalse(manager().getPreferenceStore().isLogonMsgUnread());
		// receiveResult plays the return from the list with result code 1; the hub then hides the
		// records dot and keeps the notices dot.
		shadowOf(hub).receiveResult(new Intent(hub, MessageCenterActivity.class), 1, null);
		assertEquals(View.GONE, hub.findViewById(R.id.item_server_new_image).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_active_new_image).getVisibility());

		MessageCenterActivity notices = (MessageCenterActivity) AccountSteps.tap(hub, R.id.infrom_message_active_item);
		list = (ListView) notices.findViewById(R.id.message_center_listview);
		// Three notices, with the one published above first; its HTML content shows as plain text,
		// trimmed before the compare.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("今晚维护", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_item_content)).getText().toString().trim());
		shadowOf(hub).receiveResult(new Intent(hub, MessageCenterActivity.class), 1, null);
		assertEquals(View.GONE, hub.findViewById(R.id.item_active_new_image).getVisibility());

		// A long press on the first item asks before deleting; OK leaves two in the list and two
		// shown rows in msg.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("您确定要删除此条记录吗？", AccountSteps.dialogText());
		AccountSteps.okLatestDialog();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, rows("msg"));
	}

	@Test
	public void aRefusedRecordFetchStillClosesTheLoadingDialog() {
		MainActivity main = boundMain();
		manager().getPreferenceStore().setActiveMsgNotify(false); // only the records are fetched
		// With the account revoked the record fetch is refused, yet once the screen is up the
		// loading dialog must be closed.
		StandInServer.revoke("trusted01", "100302");
		MessageInfromActivity hub = (MessageInfromActivity) openSettingsRow(main, R.id.message_infrom_image);
		assertTrue(AccountSteps.tap(hub, R.id.infrom_message_system_item) instanceof MessageCenterActivity);
		// The latest dialog here is the loading dialog, so it must exist and must not be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyListShowsAsEmptyAndANoticeLinkOpensItsPage() {
		MainActivity main = boundMain();
		MessageInfromActivity hub = (MessageInfromActivity) openSettingsRow(main, R.id.message_infrom_image);
		MessageCenterActivity records = (MessageCenterActivity) AccountSteps.tap(hub, R.id.infrom_message_system_item);
		// No login was made, so the records list is empty and its empty image shows.
		assertEquals(View.VISIBLE, records.findViewById(R.id.message_center_empty_image).getVisibility());

		MessageCenterActivity notices = (MessageCenterActivity) AccountSteps.tap(hub, R.id.infrom_message_active_item);
		ListView list = (ListView) notices.findViewById(R.id.message_center_listview);
		// Notice 0 carries a link and notice 1 does not; only the linked one shows the more area.
		View withLink = list.getAdapter().getView(0, null, list), plain = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, plain.findViewById(R.id.message_item_more_layout).getVisibility());
		assertEquals(View.VISIBLE, withLink.findViewById(R.id.message_item_more_layout).getVisibility());
		// Tapping the more area opens WebViewActivity on the notice's link, and no toast appears.
		withLink.findViewById(R.id.message_item_more_layout).performClick();
		WebViewActivity page = (WebViewActivity) AppDriver.openNext();
		assertEquals("http://help.example/help.html", shadowOf((WebView) page.findViewById(R.id.web_view_id)).getLastLoadedUrl());
		assertNull(AccountSteps.toast());

		// Deleting position 0 twice empties the two-notice list, so the empty image shows again.
		for (int i = 0; i < 2; i++) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			AccountSteps.okLatestDialog();
		}
		assertEquals(View.VISIBLE, notices.findViewById(R.id.message_center_empty_image).getVisibility());
		assertTrue(openSettingsRow(main, R.id.message_infrom_image) instanceof MessageInfromActivity); // none left, none new
	}
}
