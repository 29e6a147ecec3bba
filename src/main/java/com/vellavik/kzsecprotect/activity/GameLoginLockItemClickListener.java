package com.vellavik.kzsecprotect.activity;

import android.view.View;
import android.widget.AdapterView;

import com.vellavik.kzsecprotect.adapter.LoginSafeAdapter;

/**
 * Positions 0 to 2 map to LoginSafeAdapter.itemKeys[0..2]. Any other position is ignored.
 */
final class GameLoginLockItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GameLoginLockActivity activity;

    GameLoginLockItemClickListener(GameLoginLockActivity gameloginlockactivity) {
        activity = gameloginlockactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        boolean flag = true;
        boolean flag1 = false;
        // each item toggles its lock to the opposite of the current state
        switch (i) {
            case 0: {
                // flag is true and flag1 is false, so each branch sends the negation of the
                // current state; an enabled passport lock sends false.
                boolean flag2 = activity.appData.getPreferenceStore().isPasswordLock() ? false : flag;
                activity.toggleLockItem(LoginSafeAdapter.itemKeys[0], flag2);
                break;
            }
            case 1: {
                boolean flag2 = !activity.appData.getPreferenceStore().isGameAwLock() ? true : flag1;
                activity.toggleLockItem(LoginSafeAdapter.itemKeys[1], flag2);
                break;
            }
            case 2: {
                boolean flag2 = activity.appData.getPreferenceStore().isGw2Lock() ? false : flag;
                activity.toggleLockItem(LoginSafeAdapter.itemKeys[2], flag2);
                break;
            }
            default:
                break;
        }
    }
}
