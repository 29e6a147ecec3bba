/*
 * Reacts to the reply of a web-logon poll. With responseCode 0 it parses the body, stores
 * NotifyType and NotifyToken on the manager and posts a message carrying the fixed text "000000".
 * A nonzero code does nothing beyond the log line.
 */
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
 * Reads the web logon notification. The handler is notified only when the reply names a pending
 * web logon (NotifyType and NotifyToken); otherwise the polling goes on.
 */
final class WebNotifyCallback implements HttpResultCallback {
    WebNotifyCallback(MessageManager messageManager, Handler handler) {
        this.manager = messageManager;
        this.handler = handler;
    }

    @Override
    public final void onResult(int responseCode, final String requestId, String responseBody) {
        // The raw body is logged before any check, even when responseCode is nonzero.
        Log.d("Request", "getWebLogonNotifi response : " + responseBody);
        if ( responseCode == 0 ) {
            JSONTokener jsonParser = new JSONTokener( responseBody );
            try {
                JSONObject object = (JSONObject)jsonParser.nextValue();
                // Both keys are read before either is stored. A reply missing NotifyToken
                // therefore leaves the manager's previous type and token untouched and posts
                // nothing.
                String notifyType = object.getString( "NotifyType" );
                String notifyToken = object.getString( "NotifyToken" );
                this.manager.setNotifyType( notifyType );
                this.manager.setNotifyToken(notifyToken);
                Message.obtain( this.handler, R.id.id_handler_message_web_receive_msg_item, "000000" ).sendToTarget();
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    final MessageManager manager;
    final Handler handler;
}
