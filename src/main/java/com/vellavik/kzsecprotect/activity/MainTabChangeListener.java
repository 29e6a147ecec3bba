/*
 * Tab listener for MainActivity. With a current account it switches to the chosen tab and
 * recolours the tabs. Without one, it acts only when firstLaunch has been set by a dialog task: it
 * clears the flag, forces tab0, refreshes the logon fragment, unregisters the receiver if appData
 * is ready, and shows the privacy dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.util.Log;
import android.widget.TabHost;

import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.fragment.SafeLogonFragment;

final class MainTabChangeListener implements TabHost.OnTabChangeListener
{
    final MainActivity activity;

    @Override
    public final void onTabChanged(String s)
    {
        Log.d("MainActivity", (new StringBuilder("tabId : ")).append(s).toString());
        if (MessageManager.currentAccountId != null)
        {
            activity.tabHost.setCurrentTabByTag(s);
            activity.updateTabColors();
        } else if (MainActivity.firstLaunch)
        {
            // The flag is cleared first so this reset runs once each time the flag is set.
            MainActivity.firstLaunch = false;
            activity.tabHost.setCurrentTabByTag("tab0");
            activity.updateTabColors();
            SafeLogonFragment.refreshView();
            if (activity.receiver != null && activity.appData.isReady())
            {
                // The receiver is nulled and ready is cleared so a later pass cannot unregister it
                // a second time.
                activity.unregisterReceiver(activity.receiver);
                activity.receiver = null;
                activity.appData.setReady(false);
            }
            activity.showPrivacyDialog();
        }
    }

    MainTabChangeListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
