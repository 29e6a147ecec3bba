package com.vellavik.kzsecprotect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.app.Activity;
import android.widget.TextView;
import com.vellavik.kzsecprotect.activity.*;
import com.vellavik.kzsecprotect.data.MessageManager;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchClockProbe {
	static Object field(Object o, String n) throws Exception {
		Class<?> c = o.getClass();
		while (c != null) { try { java.lang.reflect.Field f = c.getDeclaredField(n); f.setAccessible(true); return f.get(o);} catch (NoSuchFieldException e) { c = c.getSuperclass(); } }
		return null;
	}
	@Test
	public void probe() throws Exception {
		long t0 = System.currentTimeMillis();
		StandInServer.start(); StandInServer.reset();
		long t1 = System.currentTimeMillis();
		BindAccountActivity b = AccountSteps.bindScreen();
		long t2 = System.currentTimeMillis();
		Activity m = AccountSteps.bind(b, "trusted01", "pass1234");
		long t3 = System.currentTimeMillis();
		AppDriver.settle();
		long t4 = System.currentTimeMillis();
		System.out.println("PROBE times " + (t1-t0) + " " + (t2-t1) + " " + (t3-t2) + " " + (t4-t3) + " main=" + m);
		MessageManager mm = BindAccountTest.manager();
		System.out.println("PROBE token=" + mm.getToken() + " key=" + mm.getPreferenceStore().getPublicKey() + " off=" + mm.getPreferenceStore().getDxInterval() + " dx=" + mm.getPreferenceStore().getDxTime());
		Object view = m.findViewById(R.id.safe_logon_dynamic_sec_frame);
		System.out.println("PROBE word=" + field(view, "word"));
		AppDriver.idle(500);
		Thread.sleep(300);
		AppDriver.idle(10);
		System.out.println("PROBE cd=" + ((TextView) m.findViewById(R.id.safe_logon_progress_text)).getText() + " caption=" + ((TextView) m.findViewById(R.id.safe_logon_bind_caption)).getText()
		  + " screen vis=" + m.findViewById(R.id.dynamic_word_screening_img).getVisibility());
		System.out.println("PROBE dialog=" + AccountSteps.dialogText() + " next=" + shadowOf(AppDriver.app()).peekNextStartedActivity());
		for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("PROBE thread " + t.getClass().getName() + " " + t.getName());
	}
}
