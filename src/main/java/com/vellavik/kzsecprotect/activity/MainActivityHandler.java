/*
 * Dispatches messages posted to MainActivity's handler to its static UI helpers by what code.
 * Codes 1, 2 and 3 come from the response callbacks: 1 after dynamic info is stored, 2 with a
 * server error code and 3 when the bound phone is missing. The resource-id codes carry download
 * and update events, and unknown codes are ignored.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.AccountChangeListener;

final class MainActivityHandler extends Handler
{
    final MainActivity activity;

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1:
            // accountListener may be unset, so it is checked before it is told about the new
            // dynamic data.
            if (activity.accountListener != null)
            {
                activity.accountListener.onDynamicChanged();
            }
            MainActivity.requestAccountStatus(activity);
            break;
        case 2:
            {
                // obj is the server Error string, and arg1 is the request tag parsed as an
                // integer.
                String errorCode = (String)message.obj;
                MainActivity.showDeviceLogonTip(activity, errorCode, message.arg1);
                break;
            }
        case 3:
            // obj is the tag string passed along by the account-info callback.
            MainActivity.showMobileUnbindTip(activity, (String)message.obj);
            break;
        case R.id.id_handler_message_apk_download_complete:
            MainActivity.onDownloadComplete(activity, message.arg1);
            break;
        case R.id.id_handler_message_apk_download_progress:
            MainActivity.updateDownloadProgress(activity, message.arg1);
            break;
        case R.id.id_handler_message_receive_msg_item:
            MainActivity.showPrizeNotification(activity);
            break;
        case R.id.id_handler_message_updater_net_failed:
            MainActivity.showNetworkFailedDialog(activity);
            break;
        case R.id.id_handler_message_updater_notice:
            MainActivity.showUpdateResult(activity, message.arg1);
            break;
        default:
            break;
        }
    }

    MainActivityHandler(MainActivity activity)
    {
        this.activity = activity;
    }
}
