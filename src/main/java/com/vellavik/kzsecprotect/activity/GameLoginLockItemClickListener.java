/*
 * Maps taps on the first three rows of the lock list to GameLoginLockActivity.toggleLockItem,
 * pairing each row index with the key at the same index in LoginSafeAdapter.itemKeys.
 */
package com.vellavik.kzsecprotect.activity;

import android.view.View;
import android.widget.AdapterView;

import com.vellavik.kzsecprotect.adapter.LoginSafeAdapter;

final class GameLoginLockItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GameLoginLockActivity activity;

    GameLoginLockItemClickListener(GameLoginLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // each item toggles its lock to the opposite of the current state
        switch (position) {
            case 0: {
                // The new value comes from the preference store, not the view; for example, a
                // stored true for the password lock sends false with itemKeys[0].
                boolean nextValue = !activity.appData.getPreferenceStore().isPasswordLock();
                activity.toggleLockItem(LoginSafeAdapter.itemKeys[0], nextValue);
                break;
            }
            case 1: {
                boolean nextValue = !activity.appData.getPreferenceStore().isGameAwLock();
                activity.toggleLockItem(LoginSafeAdapter.itemKeys[1], nextValue);
                break;
            }
            case 2: {
                boolean nextValue = !activity.appData.getPreferenceStore().isGw2Lock();
                activity.toggleLockItem(LoginSafeAdapter.itemKeys[2], nextValue);
                break;
            }
            // Taps on rows past index 2 are ignored.
            default:
                break;
        }
    }
}
