/*
 * Walks the app from launch until no further screen is started, printing each screen's class and
 * visible texts and saving a PNG of it. After StartActivity's 2-second routing each opened screen
 * is shown; on GuidActivity every pager page is shown in turn before the checkbox and skip are
 * pressed. settle then waits for network work before the next started screen is opened.
 */
package com.vellavik.kzsecprotect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.GuidActivity;
import com.vellavik.kzsecprotect.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the app as the launcher would and shows each screen it opens: class, visible texts and a
 * screenshot in target/screens/. On the first run the guide opens; its agreement is ticked and
 * entered, as a user would, to reach the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		StandInServer.start();
		AppDriver.grantPermissions();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(AppDriver.app(), StartActivity.class);
		show(Robolectric.buildActivity(StartActivity.class, launch).setup().get(), "");
		// 2100 ms covers the 2-second routing with 100 ms to spare.
		AppDriver.idle(2100);
		Activity screen = AppDriver.openNext();
		// The walk ends when a screen starts nothing further.
		while (screen != null) {
			show(screen, "");
			if (screen instanceof GuidActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guid_viewpager);
				// Page 0 was saved already; later pages get suffixes from -2 up, so index 1 is
				// saved as GuidActivity-2.png.
				for (int page = 1; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page, false);
					AppDriver.idle(100);
					show(screen, "-" + (page + 1));
				}
				screen.findViewById(R.id.guid_viewpager_checkbox).performClick();
				screen.findViewById(R.id.skip_layout).performClick();
			}
			AppDriver.settle();
			screen = AppDriver.openNext();
		}
	}

	private static void show(Activity screen, String page) throws Exception {
		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + screen.getClass().getName() + page + " " + texts);
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
		// rendered pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The build.dir property overrides the output root, which otherwise is target.
		File file = new File(System.getProperty("build.dir", "target") + "/screens",
				screen.getClass().getSimpleName() + page + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot " + file);
	}

	private static void collect(View view, List<String> texts) {
		// A view hidden by itself or a parent, or lying wholly off screen, is skipped with all its
		// children, so only texts a user could see are listed.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Empty texts are left out of the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
