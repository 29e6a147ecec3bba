package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.OneKeyLogonActivity;
import com.vellavik.kzsecprotect.service.LogonServiceReceiver;
import com.vellavik.kzsecprotect.service.MessageService;
import com.vellavik.kzsecprotect.service.ServiceReceiver;
import com.vellavik.kzsecprotect.service.WebLogonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Issue 9, job 3: the web-logon check while the app runs, the phone's OK, and the services brought back on unlock. */
@RunWith(RobolectricTestRunner.class)
public class WebLogonTest extends AppCase {
	static long receivers(Class<?> type) {
		return shadowOf(AppDriver.app()).getRegisteredReceivers().stream()
				.filter(w -> type.isInstance(w.broadcastReceiver) && w.intentFilter.hasAction(Intent.ACTION_USER_PRESENT)).count();
	}

	@Test
	public void pendingWebLogonIsConfirmedByThePhone() {
		MessagesTest.boundMain();
		WebLogonService service = MessagesTest.runService(WebLogonService.class);
		AppDriver.idle(5000); // nothing pending: the check goes on every 5 s
		AppDriver.settle();
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

		assertEquals("0", StandInServer.login("trusted01", "网页", true));
		AppDriver.idle(5000);
		AppDriver.settle();
		OneKeyLogonActivity ask = (OneKeyLogonActivity) AppDriver.openNext();
		assertEquals("t****ed01", ((TextView) ask.findViewById(R.id.logon_valid_show_account)).getText().toString());
		ask.findViewById(R.id.logon_vaild_yes).performClick();
		AppDriver.settle();
		assertTrue(ask.isFinishing()); // OnceCheck accepted: type and token were the server's
		AppDriver.idle(60000); // the check stopped once a logon was pending
		AppDriver.settle();
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
	}

	@Test
	public void unlockingThePhoneRestartsBothServicesOnce() {
		MessagesTest.boundMain();
		MessagesTest.runService(MessageService.class).onStartCommand(null, 0, 2);
		MessagesTest.runService(WebLogonService.class).onStartCommand(null, 0, 2);
		assertEquals(1, receivers(ServiceReceiver.class));
		assertEquals(1, receivers(LogonServiceReceiver.class));

		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		AppDriver.idle(0);
		java.util.Set<String> started = new java.util.HashSet<>();
		for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null; ) {
			assertTrue(started.add(i.getComponent().getClassName()));
		}
		assertEquals(java.util.Set.of(MessageService.class.getName(), WebLogonService.class.getName()), started);
	}

	@Test
	public void destroyedServicesPollNoMore() {
		MessagesTest.boundMain();
		MessageService messages = MessagesTest.runService(MessageService.class);
		WebLogonService web = MessagesTest.runService(WebLogonService.class);
		messages.onDestroy();
		web.onDestroy();
		assertEquals("0", StandInServer.login("trusted01", "网页", true));
		AppDriver.idle(300000);
		AppDriver.settle();
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		assertEquals(0, MessagesTest.alerts());
	}
}
