/*
 * Turns the server's app-list reply into the app catalogue held by MessageManager and its apps
 * table. On a valid reply whose error field is "0", it empties the table and builds an AppRecord
 * and a matching row for each entry, starting any missing icon download. It then swaps the new
 * list into manager.apps, sorts it with AppIdComparator and posts a completion message. Every
 * other outcome (nonzero code, null or invalid body, nonzero error, JSONException) reloads the
 * stored rows into manager.apps, sorts them and posts a failure message with a fixed text.
 */
package com.vellavik.kzsecprotect.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keeps the manager, whose dbHelper and apps list it rewrites, and the Handler that receives the
 * icon, completion and failure messages.
 */
final class AppListCallback implements HttpResultCallback {
    AppListCallback(MessageManager messageManager, Handler handler) {
        this.manager = messageManager;
        this.handler = handler;
    }

    @Override
    public final void onResult(int responseCode, final String requestId, String responseBody) {
        // All three checks must pass before parsing. The else branch at the end covers a transport
        // error (nonzero responseCode) as well as a missing or non-JSON body.
        if ( responseCode == 0 && ( responseBody != null ) && SystemUtils.isValidJson( responseBody ) ) {
            JSONTokener jsonParser = new JSONTokener( responseBody );
            try {
                JSONObject object = (JSONObject)jsonParser.nextValue();
                if( "0".equals( object.getString("error") ) ) {
                    // The table is emptied before any entry is parsed. If a later entry throws
                    // JSONException, the table keeps only the rows inserted so far, and the catch
                    // block reloads exactly those.
                    this.manager.dbHelper.getWritableDatabase().delete( "apps", null, null );
                    List<AppRecord> tempApplicationList = new ArrayList<AppRecord>();
                    // count only decides whether MessageList is read at all, while the loop runs
                    // over the array's real length. With count 0 the table stays empty even if
                    // entries are present, and arg1 later reports count, not the number of entries
                    // parsed.
                    int size = object.getInt( "count" );
                    if( size > 0 ) {
                        JSONArray messageList = object.getJSONArray( "MessageList" );
                        JSONObject messageObj;
                        AppRecord app;
                        for( int i = 0; i < messageList.length(); i++ ) {
                            messageObj = messageList.getJSONObject( i );
                            app = new AppRecord();
                            // The app id is numeric, and AppIdComparator sorts on
                            // it. A non-numeric id throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            app.setAppId( Integer.parseInt( messageObj.getString( "id" ) ) );
                            app.setTitle( messageObj.getString( "appname" ) );
                            app.setBody( messageObj.getString( "appintro" ) );
                            // The manager derives the icon file from the image URL.
                            // downloadIconIfMissing gets the same URL and the handler, so the
                            // download can report back through it.
                            app.setIconFile( this.manager.getIconFile( messageObj.getString( "appimgageurl" ) ) );
                            MessageManager.downloadIconIfMissing( app.getIconFile(), messageObj.getString( "appimgageurl" ), this.handler );
                            app.setLink( messageObj.getString( "appdown" ) );
                            // appsize must be an integer string. It is kept as the record's
                            // size and is stored as text in the table.
                            app.setSize( (long) Integer.parseInt( messageObj.getString( "appsize" ) ) );
                            tempApplicationList.add(app);
                            // The row keeps the raw strings from the reply. loadApps reads them
                            // back and parses them the same way when a later request fails.
                            MessageDbHelper dbHelper = this.manager.dbHelper;
                            String appId = messageObj.getString( "id" );
                            String appName = messageObj.getString( "appname" );
                            String imageUrl = messageObj.getString( "appimgageurl" );
                            String appDesc = messageObj.getString( "appintro" );
                            String appSize = messageObj.getString( "appsize" );
                            String downloadUrl = messageObj.getString( "appdown" );
                            ContentValues values = new ContentValues();
                            values.put( "appid", appId );
                            values.put( "appname", appName );
                            values.put( "imageUrl", imageUrl );
                            values.put( "appdesc", appDesc );
                            values.put( "appsize", appSize );
                            values.put( "downloadurl", downloadUrl );
                            dbHelper.getWritableDatabase().insert( "apps", null, values );
                        }
                    }
                    // The list reference is replaced rather than cleared and refilled, so code
                    // still holding the old list keeps seeing the previous catalogue.
                    this.manager.apps = tempApplicationList;
                    Collections.sort( this.manager.apps, new AppIdComparator() );
                    Message msg = new Message();
                    msg.what = R.id.id_handler_application_receive_complete;
                    msg.arg1 = size;
                    this.handler.sendMessage( msg );
                } else {
                    // loadApps appends the stored rows to the existing manager.apps without
                    // clearing it first. The list is then re-sorted before the failure is
                    // reported.
                    this.manager.dbHelper.loadApps( this.manager, this.manager.apps );
                    Collections.sort( this.manager.apps, new AppIdComparator() );
                    Message msg = new Message();
                    msg.what = R.id.id_handler_application_receive_failed;
                    msg.obj = "网络不给力，请检查网络后再试试吧";
                    this.handler.sendMessage( msg );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
                this.manager.dbHelper.loadApps( this.manager, this.manager.apps );
                Collections.sort( this.manager.apps, new AppIdComparator() );
                Message msg = new Message();
                msg.what = R.id.id_handler_application_receive_failed;
                msg.obj = "网络不给力，请检查网络后再试试吧";
                this.handler.sendMessage( msg );
            }
        } else {
            this.manager.dbHelper.loadApps( this.manager, this.manager.apps );
            Collections.sort( this.manager.apps, new AppIdComparator() );
            Message msg = new Message();
            msg.what = R.id.id_handler_application_receive_failed;
            msg.obj = "网络不给力，请检查网络后再试试吧";
            this.handler.sendMessage( msg );
        }
    }

    final MessageManager manager;
    final Handler handler;
}
