/*
 * Applies lock-change outcomes on the handler's thread and persists the activity's lock flags
 * after a confirmed success.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.utils.Toaster;

final class GameLoginLockHandler extends Handler {
    final GameLoginLockActivity activity;

    GameLoginLockHandler(GameLoginLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Loading is dismissed for every message, including ids with no case here, such as the
        // token and unbinding ids that GameLoginLockCallback also posts.
        GameLoginLockActivity.dismissLoadingDialog(activity);
        switch (message.what) {
            case 1:
                Log.d("AccountSafeActivity", "LogonLock:" + activity.logonLock + "  RemoteLogonLock:" + activity.remoteLogonLock
                        + " PasswordLock:" + activity.passwordLock + " mGameAWState:" + activity.awLock
                        + " mGameGW2State:" + activity.gw2Lock);
                // All five flags are read from activity fields, not from obj, and are written to
                // the preference store before notifyDataSetChanged redraws the list.
                activity.appData.getPreferenceStore().setLogonLock(activity.logonLock);
                activity.appData.getPreferenceStore().setRemoteLogonLock(activity.remoteLogonLock);
                activity.appData.getPreferenceStore().setPasswordLock(activity.passwordLock);
                activity.appData.getPreferenceStore().setGameAwLock(activity.awLock);
                activity.appData.getPreferenceStore().setGw2Lock(activity.gw2Lock);
                activity.lockAdapter.notifyDataSetChanged();
                break;
            case 2:
                // obj is the display text prepared by GameLoginLockCallback.
                Toaster.showToast(activity.getApplicationContext(), (String)message.obj);
                break;
            default:
                break;
        }
    }
}
