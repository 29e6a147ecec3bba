/*
 * Walks the first-run guide from a fresh start. The guide has four pages. Its enter control exists
 * only on the last page and refuses to go on until the privacy agreement box is ticked. The
 * agreement text opens a web page that its back button closes. Entering opens the main screen,
 * finishes the guide and clears the first-run flag.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.GuidActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first-run guide: four pages, the privacy agreement that must be ticked, the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class GuidTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void entersOnlyWithTheAgreementTicked() {
		Activity guide = AppDriver.start();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// The enter control is not present while the first page shows.
		assertNull(guide.findViewById(R.id.skip_layout));
		// Jumps to the last page without animation; the idle lets it lay out before the control is
		// looked up.
		pager.setCurrentItem(3, false);
		AppDriver.idle(100);
		// Tapping enter unticked shows a notice, and dismissing it starts nothing.
		guide.findViewById(R.id.skip_layout).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("请先阅读并接受个人信息隐私保护协议",
				((TextView) notice.findViewById(R.id.custom_alert_dialog_content_text)).getText().toString());
		notice.findViewById(R.id.custom_alert_dialog_button_ok).performClick();
		assertFalse(notice.isShowing());
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

		// The agreement text, not the box, opens the privacy page.
		guide.findViewById(R.id.guid_viewpager_checkbox_txt).performClick();
		Activity privacy = AppDriver.openNext();
		assertEquals("个人信息隐私保护协议", text(privacy, R.id.help_title));
		assertEquals("http://help.example/policy.html",
				shadowOf((WebView) privacy.findViewById(R.id.kz_webview_id)).getLastLoadedUrl());
		privacy.findViewById(R.id.user_help_back).performClick();
		// The back control finishes the privacy page and returns to the guide.
		assertTrue(privacy.isFinishing());

		// With the box ticked, enter opens the main screen, finishes the guide and clears the
		// first-run flag in the store.
		guide.findViewById(R.id.guid_viewpager_checkbox).performClick();
		guide.findViewById(R.id.skip_layout).performClick();
		assertTrue(AppDriver.openNext() instanceof MainActivity);
		assertTrue(guide.isFinishing());
		assertFalse(((KZSecApplication) AppDriver.app()).getMessageManager().getPreferenceStore().isFirstRun());
	}
}
