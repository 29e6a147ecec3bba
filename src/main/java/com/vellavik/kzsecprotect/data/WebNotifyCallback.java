package com.vellavik.kzsecprotect.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the web logon notification. The handler is always notified, even when the code is nonzero
 * or parsing fails, so the receiver cannot assume the fields were updated.
 */
final class WebNotifyCallback implements HttpResultCallback {
    WebNotifyCallback(MessageManager messageManager, Handler handler) {
        this.manager = messageManager;
        this.handler = handler;
    }

    @Override
    public final void onResult(int responseCode, final String requestId, String responseBody) {
        Log.d("Request", "getWebLogonNotifi response : " + responseBody);
        if ( responseCode == 0 ) {
            JSONTokener jsonParser = new JSONTokener( responseBody );
            try {
                JSONObject object = (JSONObject)jsonParser.nextValue();
                String notifyType = object.getString( "NotifyType" );
                String notifyToken = object.getString( "NotifyToken" );
                // NotifyType is passed to setLogonIp and NotifyToken to setLogonLocation.
                this.manager.setLogonIp( notifyType );
                this.manager.setLogonLocation(notifyToken);
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        Message.obtain( this.handler, R.id.id_handler_message_web_receive_msg_item, "000000" ).sendToTarget();
    }

    final MessageManager manager;
    final Handler handler;
}
