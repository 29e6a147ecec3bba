/*
 * Broadcast receiver owned by MainActivity. On each broadcast it refreshes every tab, then, unless
 * quiet hours forbid it, vibrates for 2000 ms and/or plays the bundled sound according to the
 * shake and sound preferences.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.vellavik.kzsecprotect.utils.SystemUtils;

final class LoginReminderReceiver extends BroadcastReceiver {
    final MainActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.refreshAllTabs();
        // The alert runs when night notify is off or the time is outside quiet hours. It stays
        // silent only when night notify is on and the time falls inside quiet hours.
        if ((!activity.appData.getPreferenceStore().isNightNotify()) || (!SystemUtils.isInQuietHours())) {
            if (activity.appData.getPreferenceStore().isShakeNotify())
                SystemUtils.vibrate(activity, 2000L);
            // The sound flag plays the bundled ringtone.
            if (activity.appData.getPreferenceStore().isSoundNotify()) {
                // raw resource id of the alert sound
                Uri localUri = Uri.parse("android.resource://" + activity.getPackageName() + "/2131034113");

                RingtoneManager.getRingtone(activity, localUri).play();
            }

        }

    }

    LoginReminderReceiver(MainActivity activity) {
        this.activity = activity;
    }

}
