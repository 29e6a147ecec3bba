package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.utils.Toaster;

/**
 * Handles lock replies. what 1 copies the activity's lock flags into the account state and
 * refreshes the list; what 2 shows obj as a toast.
 */
final class GameLoginLockHandler extends Handler {
    final GameLoginLockActivity activity;

    GameLoginLockHandler(GameLoginLockActivity gameloginlockactivity) {
        activity = gameloginlockactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        GameLoginLockActivity.dismissLoadingDialog(activity);
        switch (message.what) {
            case 1:
                Log.d("AccountSafeActivity", "LogonLock:" + activity.hasGestureLock + "  RemoteLogonLock:" + activity.hasPasswordLock
                        + " PasswordLock:" + activity.hasFingerLock + " mGameAWState:" + activity.lockStateA
                        + " mGameGW2State:" + activity.lockStateB);
                // The names cross over: hasGestureLock feeds setLogonLock, hasPasswordLock feeds
                // setRemoteLogonLock, and hasFingerLock feeds setPasswordLock.
                activity.appData.getPreferenceStore().setLogonLock(activity.hasGestureLock);
                activity.appData.getPreferenceStore().setRemoteLogonLock(activity.hasPasswordLock);
                activity.appData.getPreferenceStore().setPasswordLock(activity.hasFingerLock);
                activity.appData.getPreferenceStore().setGameAwLock(activity.lockStateA);
                activity.appData.getPreferenceStore().setGw2Lock(activity.lockStateB);
                // The list is refreshed only after all five values are stored, so it reads one
                // consistent state.
                activity.lockAdapter.notifyDataSetChanged();
                break;
            case 2:
                Toaster.showToast(activity.getApplicationContext(), (String)message.obj);
                break;
            default:
                break;
        }
    }
}
