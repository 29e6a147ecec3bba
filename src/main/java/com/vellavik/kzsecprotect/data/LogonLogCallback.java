/*
 * Merges one account's logon records from the server into the logonlog table and the manager's
 * message list. Each MsgList entry is inserted only if no row with the same msgid and userid
 * exists. Each newly inserted entry becomes a MessageItem carrying a built logon notice; it is
 * added through MessageManager.addLogonLog and posted to the handler one at a time. After the loop
 * the manager's messages are sorted and a completion message is posted, while parse and network
 * errors post a failure message instead.
 */
package com.vellavik.kzsecprotect.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class LogonLogCallback implements HttpResultCallback {
    LogonLogCallback(MessageManager messageManager, Handler handler) {
        this.manager = messageManager;
        this.handler = handler;
    }

    @Override
    public final void onResult(int responseCode, final String accountId, String result) {
        if ( responseCode == 0 ) {
            JSONTokener jsonParser = new JSONTokener( result );
            try {
                JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
                // A nonzero "Error", a malformed reply or a nonzero responseCode sends the
                // failure message instead of the completion message.
                if( "0".equals( jsonObject.getString( "Error" ) ) ) {
                    try {
                        JSONArray msgList = jsonObject.getJSONArray("MsgList");
                        JSONObject obj;
                        String logonTime;
                        String logonIP;
                        String msgId;
                        String logonRegion;
                        String logonGameName;
                        for( int i = 0; i < msgList.length(); i++ ) {
                            // The inner try covers a single entry, so an entry missing any field
                            // is skipped and the loop continues with the next one.
                            try {
                                boolean inserted = false;
                                obj = msgList.getJSONObject( i );
                                logonTime = obj.getString( "LogonTime" );
                                logonRegion = obj.getString( "LogonRegion" );
                                msgId = obj.getString( "MsgId" );
                                logonIP = obj.getString( "LogonIP" );
                                logonGameName = obj.getString( "LogonGameName" );
                                MessageDbHelper dbHelper = this.manager.dbHelper;
                                // hasLogonLog makes repeated polls idempotent: an entry already
                                // stored leaves inserted false, so it is neither added again nor
                                // posted again.
                                if( !dbHelper.hasLogonLog( accountId, msgId ) ) {
                                    String receiveTime = SystemUtils.getCurrentDateTime();
                                    ContentValues values = new ContentValues();
                                    values.put( "userid", accountId );
                                    values.put( "msgid", msgId );
                                    values.put( "logonip", logonIP );
                                    values.put( "logonregion", logonRegion );
                                    values.put( "logongamename", logonGameName );
                                    values.put( "logontime", logonTime );
                                    values.put( "recvtime", receiveTime );
                                    // SQLiteDatabase.insert returns the new row id, or -1 on
                                    // error, so only a successful insert counts.
                                    inserted = ( dbHelper.getWritableDatabase().insert( "logonlog", null, values ) >=0 );
                                }

                                if( inserted ) {
                                    MessageItem log = new MessageItem();
                                    // A non-numeric MsgId throws NumberFormatException, which none
                                    // of the JSONException handlers here catch.
                                    log.setId( Integer.parseInt( msgId ) );
                                    log.setTitle( "登录提醒" );
                                    log.setSource( logonGameName );
                                    // The notice uses the currently selected account name from
                                    // prefsManager, not accountId. recvTime is read from the clock
                                    // a second time, so it can differ slightly from the stored
                                    // recvtime.
                                    log.setContent( MessageDbHelper.buildLogonNotice( this.manager.prefsManager.getCurrentAccountName(), logonIP, logonRegion, logonGameName, logonTime ) );
                                    log.setTime( logonTime );
                                    log.setRecvTime( SystemUtils.getCurrentDateTime() );
                                    log.setRegion( logonRegion );
                                    log.setIp( logonIP );
                                    MessageManager.addLogonLog( this.manager, log );
                                    Message.obtain( this.handler, R.id.id_handler_message_receive_msg_item, log ).sendToTarget();
                                }
                            } catch ( JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                        this.manager.sortMessages();
                        Message msg = new Message();
                        msg.what = R.id.id_handler_message_receive_complete;
                        // arg1 is the full array length, counting skipped duplicates and malformed
                        // entries. For 5 entries of which 3 were already stored, it is still 5.
                        msg.arg1 = msgList.length();
                        this.handler.sendMessage( msg );
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                        Message.obtain( this.handler, R.id.id_handler_message_receive_failed, "解析错误" ).sendToTarget();
                    }
                } else {
                    // Unlike the other failure paths, this message carries the server's own Error
                    // value as its text.
                    Message.obtain( this.handler, R.id.id_handler_message_receive_failed, jsonObject.getString( "Error" ) ).sendToTarget();
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
                Message.obtain( this.handler, R.id.id_handler_message_receive_failed, "解析错误" ).sendToTarget();
            }
        } else {
            Log.d( "KZSecProtectConstant", "get logon error:" + responseCode );
            Message.obtain( this.handler, R.id.id_handler_message_receive_failed, "网络不给力，请检查网络后再试试吧" ).sendToTarget();
        }
    }

    final MessageManager manager;
    final Handler handler;
}
