/*
 * Stores notice messages from the server and hands each one to the manager and the UI. On error
 * "0" with a positive count, each MessageList entry becomes a MessageItem and is written to the
 * msg table under userid "0". Each entry also sets the current account's "noticemsgunread"
 * parameter, is added with MessageManager.addMessage and is posted to the handler. Afterwards the
 * messages are sorted and a completion message carrying count is posted. A nonzero error posts the
 * reply's reason, and a parse or transport error posts a fixed text.
 */
package com.vellavik.kzsecprotect.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MessageCallback implements HttpResultCallback {
    MessageCallback(MessageManager messageManager, Handler handler) {
        this.manager = messageManager;
        this.handler = handler;
    }

    @Override
    public final void onResult(int responseCode, final String accountId, String responseBody) {
        if ( responseCode == 0 ) {
            JSONTokener jsonParser = new JSONTokener( responseBody );
            try {
                JSONObject object = (JSONObject)jsonParser.nextValue();
                if( "0".equals( object.getString("error") ) ) {
                    int size = object.getInt( "count" );
                    if( size > 0 ) {
                        JSONArray messageList = object.getJSONArray("MessageList");
                        JSONObject messageObj;
                        MessageItem item;
                        for( int i = 0; i < messageList.length(); i++ ) {
                            messageObj = messageList.getJSONObject( i );
                            item = new MessageItem();
                            // A non-numeric id throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            item.setId( Integer.parseInt( messageObj.getString( "id" ) ) );
                            item.setTitle( messageObj.getString( "title" ) );
                            item.setUrl( messageObj.getString( "url" ) );
                            item.setContent( messageObj.getString( "content" ) );
                            item.setTime( messageObj.getString( "add_time" ) );
                            // The reply carries no separate receive time, so add_time fills both
                            // fields, as loadMessages later does with msgtime.
                            item.setRecvTime( messageObj.getString( "add_time" ) );
                            item.setSource( messageObj.getString( "source" ) );
                            MessageDbHelper dbHelper = this.manager.dbHelper;
                            String msgId = messageObj.getString( "id" );
                            ContentValues values = new ContentValues();
                            // userid "0" marks shared notices, and loadMessages and getMaxMsgId
                            // select only rows with this userid. Rows are inserted without
                            // checking for an existing msgid.
                            values.put( "userid", "0" );
                            values.put( "msgid", msgId );
                            values.put( "caption", item.getTitle() );
                            values.put( "source", item.getSource() );
                            values.put( "msg", item.getContent() );
                            values.put( "msgtime", item.getTime() );
                            values.put( "address", "" );
                            values.put( "url", item.getUrl() );
                            dbHelper.getWritableDatabase().insert( "msg", null, values );
                            // The flag is saved once per entry under the static currentAccountId.
                            // saveAccountParam returns false and stores nothing when that id is
                            // null.
                            dbHelper.saveAccountParam( MessageManager.currentAccountId, "noticemsgunread", "true" );
                            MessageManager.addMessage(this.manager, item);
                            Message.obtain( this.handler, R.id.id_handler_message_receive_msg_item, item ).sendToTarget();
                        }
                    }
                    this.manager.sortMessages();
                    Message msg = new Message();
                    msg.what = R.id.id_handler_message_receive_complete;
                    msg.arg1 = size;
                    this.handler.sendMessage( msg );
                } else {
                    Message msg = new Message();
                    msg.what = R.id.id_handler_message_receive_failed;
                    // A missing reason makes getString throw. The catch below then posts the
                    // parse-error text instead.
                    msg.obj = object.getString("reason");
                    this.handler.sendMessage( msg );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = R.id.id_handler_message_receive_failed;
                msg.obj = "解析错误";
                this.handler.sendMessage( msg );
            }
        } else {
            Message msg = new Message();
            msg.what = R.id.id_handler_message_receive_failed;
            msg.obj = "网络不给力，请检查网络后再试试吧";
            this.handler.sendMessage( msg );
        }
    }

    final MessageManager manager;
    final Handler handler;
}
