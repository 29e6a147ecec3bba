/*
 * OK action of SafeLogonFragment's no-network QR dialog: it opens the system wireless settings
 * screen, then dismisses the dialog.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class WirelessSettingsDialogCallback implements CommonAlertCallback
{

	final SafeLogonFragment owner;

	WirelessSettingsDialogCallback(SafeLogonFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public final void onAction(Dialog dialog)
	{
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Launched through the fragment, so the fragment must still be attached to its activity
		// when OK is pressed.
		owner.startActivity(intent);
		dialog.dismiss();
	}
}
