/*
 * Robolectric tests of the update check. prompt gives StandInServer version 2 named "2.0", opens
 * the main screen and checks the update dialog's texts; each test then answers that dialog.
 * Accepting shows a progress dialog, downloads security.apk into the manager's update path and
 * starts a VIEW intent with the package-archive type. Later, cancel and a failed download each end
 * with no dialog and no opened screen. The last test runs the check from the settings tab against
 * an unchanged server.
 */
package com.vellavik.kzsecprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellavik.kzsecprotect.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** J9: the version check against the server's update.xml, the download into the updater folder and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppCase {
	/** The app starts with a newer version on the server; the prompt it shows. */
	static Dialog prompt(boolean must) {
		// must decides whether the update is forced, which hides the later button.
		StandInServer.setVersion(2, "2.0", must);
		AccountSteps.mainScreen();
		AppDriver.settle();
		Dialog prompt = MainScreenTest.dialog();
		assertEquals("发现新版本", text(prompt, R.id.custom_alert_dialog_caption_text));
		assertEquals("修复已知问题\n", text(prompt, R.id.custom_alert_dialog_content_text));
		assertEquals("立即更新", text(prompt, R.id.custom_alert_dialog_button_ok));
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.custom_alert_dialog_button_ok).getVisibility());
		return prompt;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionDownloadsIntoTheUpdaterFolderAndReachesTheInstaller() throws IOException {
		Dialog prompt = prompt(false);
		assertEquals("下次再说", text(prompt, R.id.custom_alert_dialog_button_cancel));
		prompt.findViewById(R.id.custom_alert_dialog_button_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("更新内容", text(progress, R.id.custom_alert_dialog_caption_text));
		// Settling runs the whole download, so the dialog reads 100% and has closed.
		AppDriver.settle();
		assertEquals("100%", text(progress, R.id.custom_alert_dialog_progress_text));
		assertFalse(progress.isShowing());

		Intent install = org.robolectric.Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at security.apk in the update path.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(BindAccountTest.manager().getUpdatePath(), "security.apk"), apk);
		try (ZipFile zip = new ZipFile(apk)) {
			// The zip's version file ends with " 2.0", showing the file came from the server's
			// newer build.
			assertTrue(new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), StandardCharsets.UTF_8).endsWith(" 2.0"));
		}
		// The new-version flag is cleared once the download has reached the installer.
		assertFalse(BindAccountTest.manager().getPreferenceStore().isHaveNewVersion());
	}

	@Test
	public void laterCloses() {
		View later = prompt(false).findViewById(R.id.custom_alert_dialog_button_cancel);
		assertEquals(View.VISIBLE, later.getVisibility());
		later.performClick();
		AppDriver.settle();
		assertNull(MainScreenTest.dialog());
		assertNull(MainScreenTest.opened());
	}

	@Test
	public void forcedUpdateOffersNoLater() {
		assertEquals(View.GONE, prompt(true).findViewById(R.id.custom_alert_dialog_button_cancel).getVisibility());
	}

	@Test
	public void cancelStopsTheDownload() {
		prompt(false).findViewById(R.id.custom_alert_dialog_button_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancelling the progress dialog stops the download, so no installer opens.
		progress.findViewById(R.id.custom_alert_dialog_button_cancel).performClick();
		AppDriver.settle();
		assertFalse(progress.isShowing());
		assertNull(MainScreenTest.dialog());
		assertNull(MainScreenTest.opened());
	}

	@Test
	public void failedDownloadIsTold() {
		Dialog prompt = prompt(false);
		// The server goes offline only after the prompt is up, so the check succeeds and the
		// download fails.
		StandInServer.offline(true);
		prompt.findViewById(R.id.custom_alert_dialog_button_ok).performClick();
		AppDriver.settle();
		assertEquals("下载失败，请尝试重新下载", AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		assertNull(MainScreenTest.dialog());
		assertNull(MainScreenTest.opened());
	}

	@Test
	public void settingsCheckTellsTheLatestVersionOrTheNetworkFailure() {
		MainActivity main = MainScreenTest.boundMain();
		assertNull(MainScreenTest.dialog());
		// Tab 2 holds the settings layout with the update row.
		MainScreenTest.tab(main, 2);
		main.findViewById(R.id.setting_update_layout).performClick();
		AppDriver.settle();
		assertEquals("升级提示", text(MainScreenTest.dialog(), R.id.custom_alert_dialog_caption_text));
		assertEquals("已经是最新版本", AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		assertNull(MainScreenTest.dialog());

		// The same row, now offline, shows the network failure text in the same update dialog.
		StandInServer.offline(true);
		main.findViewById(R.id.setting_update_layout).performClick();
		AppDriver.settle();
		assertEquals("升级提示", text(MainScreenTest.dialog(), R.id.custom_alert_dialog_caption_text));
		assertEquals(main.getString(R.string.network_failed_tip_text_string), AccountSteps.dialogText());
		MainScreenTest.ok("确定");
		assertNull(MainScreenTest.dialog());
	}
}
