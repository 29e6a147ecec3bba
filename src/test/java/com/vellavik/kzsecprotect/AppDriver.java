package com.vellavik.kzsecprotect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vellavik.kzsecprotect.activity.StartActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app in tests as a user would: start it, open the screens it starts, wait for replies. */
public final class AppDriver {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void grantPermissions() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Launches StartActivity as the launcher does, lets its 2-second routing run and opens the screen it routes to. */
	public static Activity start() {
		launch();
		return openNext();
	}

	/** Launches StartActivity as the launcher does and lets its 2-second routing run, without opening the next screen. */
	public static void launch() {
		grantPermissions();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), StartActivity.class);
		Robolectric.buildActivity(StartActivity.class, launch).setup();
		idle(2100);
	}

	/** Opens the next screen the app has started (null when none), as Android would. */
	public static Activity openNext() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Closes every screen the app still holds open, as leaving the app does, and waits for the threads they stop, so that nothing of theirs posts into the next test. */
	public static void leave() {
		settle();
		try {
			java.lang.reflect.Field open = app().getClass().getDeclaredField("activities");
			open.setAccessible(true);
			android.app.Instrumentation instrumentation = new android.app.Instrumentation();
			for (Object screen : new java.util.ArrayList<>((java.util.List<?>) open.get(app()))) {
				instrumentation.callActivityOnPause((Activity) screen);
				instrumentation.callActivityOnStop((Activity) screen);
				instrumentation.callActivityOnDestroy((Activity) screen);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		long end = System.currentTimeMillis() + 3000;
		// what the threads still post is not run: a closed screen's handler would start them again
		while (appThreadAlive() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static boolean appThreadAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getName().startsWith("com.vellavik.kzsecprotect.")) {
				return true;
			}
		}
		return false;
	}

	/** Lets posted and delayed work of the main thread run for the given time. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Waits until the app's network and download threads have ended, running what they post to the main thread. */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while ((busy() || !shadowOf(android.os.Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getClass().getName();
			if (thread.isAlive() && (name.startsWith("com.vellavik.kzsecprotect.network.")
					|| name.startsWith("com.vellavik.kzsecprotect.utils."))) {
				return true;
			}
		}
		return false;
	}
}
