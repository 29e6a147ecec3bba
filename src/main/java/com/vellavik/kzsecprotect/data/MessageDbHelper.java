/*
 * Owns the app's SQLite database at schema version 7, with six tables: notice messages, the app
 * catalogue, usage statistics, logon logs, accounts and per-account parameters. The network
 * callbacks write rows, and the load methods read them back, appending model objects to a caller's
 * list and returning whether any row was found. Every query closes its cursor in a finally block.
 * accountparam works as a key-value store per userid: saveAccountParam upserts after a
 * hasAccountParam lookup, and getAccountParam reads with a fallback default.
 */
package com.vellavik.kzsecprotect.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.util.List;

/**
 * Helper class to manage the message sqlite database
 */
public final class MessageDbHelper extends SQLiteOpenHelper {

    /**
     * 7 is the schema version. Opening a database stored with a lower version runs onUpgrade,
     * which rebuilds every table.
     */
    public MessageDbHelper( Context context, String dbName ) {
        super( context, dbName, null, 7 );
    }

    /**
     * Builds the HTML fragment shown for a logon. SystemUtils masks the account and IP and
     * reformats the time, and the region and masked IP follow in bold after a <br> break. Both
     * fresh logs and logs reloaded from the table use it, so they read the same.
     */
    public static String buildLogonNotice( String account, String logonIP, String logonRegion, String logonGameName, String logonTime ) {
        StringBuilder builder = new StringBuilder();
        builder.append( "您的账号" );
        builder.append( SystemUtils.maskAccount( account ) );
        builder.append( "于" );
        builder.append( SystemUtils.formatChineseDate( logonTime ) );
        builder.append( "登录了" );
        builder.append( logonGameName );
        builder.append( "<br><b>登录地点：");
        builder.append( logonRegion );
        builder.append( "(" );
        builder.append( SystemUtils.maskIpAddress( logonIP ) );
        builder.append( ")</b>" );
        return builder.toString();
    }

    /**
     * True when at least one row exists for this userid and paramname. saveAccountParam uses it to
     * choose between update and insert.
     */
    private boolean hasAccountParam( String accountId, String paramName ) {
        Cursor cursor = getReadableDatabase().query( "accountparam",
                new String[] { "id" }, "userid=? and paramname=?", new String[] { accountId, paramName }, null, null, null );
        try {
            return cursor.getCount() > 0;
        } finally {
            if( cursor != null ) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onCreate( SQLiteDatabase db ) {
        // Each table is dropped first so that onCreate can also rebuild an existing database
        // during an upgrade.
        db.execSQL( "drop table  if exists msg;" );
        db.execSQL( "drop table if exists apps;" );
        db.execSQL( "drop table if exists statistics;" );
        db.execSQL( "drop table if exists logonlog;" );
        db.execSQL( "drop table if exists account;" );
        db.execSQL( "drop table if exists accountparam;" );

        // isshow defaults to '1', and loadMessages and loadLogonLogs only read rows where it is
        // still '1'.
        db.execSQL( "create table msg(id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER, msgid INTEGER," +
                "caption TEXT,source TEXT,msg TEXT,msgtime VARCHAR(40),url TEXT,address VARCHAR(40)," +
                " isshow char(1) default '1');" );
        db.execSQL( "create table apps(id INTEGER PRIMARY KEY AUTOINCREMENT, appid INTEGER, appname TEXT, " +
                "imageUrl TEXT, appdesc TEXT, appsize INTEGER,downloadurl TEXT);" );
        db.execSQL( "create table statistics(id INTEGER PRIMARY KEY AUTOINCREMENT,userid INTEGER, " +
                "sessionid VARCHAR(40), pagename VARCHAR(40), operatorTime VARCHAR(40), operatorType char(2)," +
                "submit char(2) default '0');" );
        db.execSQL( "create table logonlog(id INTEGER PRIMARY KEY AUTOINCREMENT,userid INTEGER, msgid INTEGER, " +
                "logonip VARCHAR(32), logonregion VARCHAR(256), logongamename VARCHAR(64)," +
                "logontime VARCHAR(40), recvtime VARCHAR(40), isshow char(1) default '1');" );
        db.execSQL( "create table account(id INTEGER PRIMARY KEY AUTOINCREMENT,  username VARCHAR(255));" );
        db.execSQL( "create table accountparam(id INTEGER PRIMARY KEY AUTOINCREMENT,userid INTEGER, " +
                "paramname VARCHAR(256), value TEXT);" );
    }

    @Override
    public final void onUpgrade( SQLiteDatabase db, int i, int j ) {
        // Any version increase rebuilds the schema, so every stored message, app, account and
        // parameter is discarded.
        onCreate( db );
    }

    /**
     * Returns 0 when no account has this name. SQLite AUTOINCREMENT ids start at 1, so 0 never
     * names a real row.
     */
    public final int getAccountId( String accountName ) {
        Cursor cursor = getReadableDatabase().query( "account",
                new String[] { "id" }, "username=?", new String[] { accountName }, null, null, null, null );
        try {
            if( cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                return cursor.getInt( 0 );
            }
            return 0;
        } finally {
            if( cursor != null ) {
                cursor.close();
            }
        }
    }

    /**
     * No ordering is requested, so the row returned is whichever one SQLite yields first. Returns
     * null when the table is empty.
     */
    public final String getFirstUsername() {
        Cursor cursor = getReadableDatabase().query( "account",
                new String[] { "username" },
                null, null, null, null, null, null );
        try {
            if( cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                return cursor.getString( 0 );
            }
            return null;
        } finally {
            if( cursor != null ) {
                cursor.close();
            }
        }
    }

    /**
     * Appends to targetList without clearing it and returns true only if at least one row was
     * read. appsize is read as a string and parsed, so a stored value that is not an integer
     * throws NumberFormatException. The manager supplies getIconFile, which turns the stored image
     * URL into the icon file.
     */
    public final boolean loadApps( MessageManager manager, List targetList ) {
        boolean success = false;
        Cursor c = getReadableDatabase().query( "apps", new String[] { "appid", "appname", "imageUrl", "appdesc", "appsize", "downloadurl" },
                null, null, null, null, null, null );
        try {
            if( c.getCount() > 0 ) {
                success = true;
                c.moveToFirst();
                do {
                    AppRecord app = new AppRecord();
                    app.setAppId( c.getInt( 0 ) );
                    app.setTitle( c.getString( 1 ) );
                    app.setIconFile( manager.getIconFile( c.getString( 2 ) ) );
                    app.setBody( c.getString( 3 ) );
                    app.setSize( (long) Integer.parseInt( c.getString( 4 ) ) );
                    app.setLink( c.getString( 5 ) );
                    targetList.add( app );
                } while( c.moveToNext() );
            }
        } finally {
            if( c != null ) {
                c.close();
            }
        }
        return success;
    }

    /**
     * Duplicate check used before a logon log is inserted. It matches on both msgid and userid, so
     * the same msgid can be stored for different accounts.
     */
    public final boolean hasLogonLog( String accountId, String msgId ) {
        Cursor c = getReadableDatabase().query( "logonlog",
                new String[] { "msgid" }, "msgid=? and userid=?", new String[] { msgId, accountId }, null, null, null, null );
        try {
            return c.getCount() > 0;
        } finally {
            if( c != null ) {
                c.close();
            }
        }
    }

    /**
     * Reads the ten newest visible logs of one account, ordered by msgid descending; the limit "0,
     * 10" means offset 0 and at most 10 rows. The notice text is rebuilt from the stored fields
     * with accountName, which the table does not store.
     */
    public final boolean loadLogonLogs(String accountId, String accountName, List targetList) {
        boolean success = false;
        Cursor c = getReadableDatabase().query( "logonlog",
                new String[] { "msgid", "logonip", "logonregion", "logongamename",
                        "logontime", "recvtime" }, "isshow='1' and userid=?", new String[] { accountId }, null, null, "msgid desc", "0, 10" );
        try {
            if( c.getCount() > 0 ) {
                success = true;
                c.moveToFirst();
                do {
                    MessageItem log = new MessageItem();
                    log.setId( c.getInt( 0 ) );
                    log.setTitle( "登录提醒" );
                    log.setSource( c.getString( 3 ) );
                    log.setContent( MessageDbHelper.buildLogonNotice( accountName, c.getString( 1 ), c.getString( 2 ), c.getString( 3 ), c.getString( 4 ) ) );
                    log.setTime( c.getString( 4 ) );
                    log.setRecvTime( c.getString( 5 ) );
                    log.setRegion( c.getString( 2 ) );
                    log.setIp( c.getString( 1 ) );
                    targetList.add( log );
                } while( c.moveToNext() );
            }
        } finally {
            if( c != null ) {
                c.close();
            }
        }
        return success;
    }

    /**
     * An aggregate without GROUP BY returns exactly one row, so the count is read from it; it is 0
     * on an empty table.
     */
    public final int getAccountCount() {
        Cursor c = getReadableDatabase().query( "account",
                new String[] { "count(id)" }, null, null, null, null, null, null );
        try {
            if( c.getCount() > 0 ) {
                c.moveToFirst();
                return c.getInt( 0 );
            }
            return 0;
        } finally {
            if( c != null ) {
                c.close();
            }
        }
    }

    /**
     * Loads up to 100 shared notices (userid '0', visible, msgid above 0), newest msgid first. The
     * stored msgtime fills both time and recvTime, and the address column fills the item's region.
     */
    public final boolean loadMessages( List targetList ) {
        boolean success = false;
        Cursor c = getReadableDatabase().query( "msg", new String[] {
            "msgid", "caption", "source", "msg", "msgtime", "address", "url" }, "userid='0' and isshow='1' and msgid>0",
            null, null, null, "msgid desc", "0, 100" );
        try {
            if( c.getCount() > 0 ) {
                success = true;
                c.moveToFirst();
                do {
                    MessageItem item = new MessageItem();
                    item.setId( c.getInt( 0 ) );
                    item.setTitle( c.getString( 1 ) );
                    item.setSource( c.getString( 2 ) );
                    item.setContent( c.getString( 3 ) );
                    item.setTime( c.getString( 4 ) );
                    item.setRecvTime( c.getString( 4 ) );
                    item.setRegion( c.getString( 5 ) );
                    item.setUrl( c.getString( 6 ) );
                    targetList.add( item );
                } while( c.moveToNext() );
            }
        } finally {
            if( c != null ) {
                c.close();
            }
        }
        return success;
    }

    /**
     * Returns an empty string, not null, when accountId is null or no account has that id.
     */
    public final String getUsernameById( String accountId ) {
        if( accountId != null ) {
            SQLiteDatabase db = getReadableDatabase();
            Log.d( "MessageDb", "getAccountById:" + accountId );
            Cursor c = db.query( "account",
                    new String[] { "username" }, "id=?", new String[] { accountId }, null, null, null, null );
            try {
                if( c.getCount() > 0 ) {
                    c.moveToFirst();
                    return c.getString( 0 );
                }
            } finally {
                if( c != null ) {
                    c.close();
                }
            }
        }
        return "";
    }

    /**
     * Falls back to defaultValue when userId is null or the parameter has never been saved. A
     * stored value, even an empty string, is returned as it is.
     */
    public final String getAccountParam( String userId, String paramName, String defaultValue ) {
        if( userId != null ) {
            Cursor c = getReadableDatabase().query( "accountparam",
                    new String[] { "value" }, "userid=? and paramname=?", new String[] { userId, paramName }, null, null, null );
            try {
                if( c.getCount() > 0 ) {
                    c.moveToFirst();
                    return c.getString( 0 );
                }
            } finally {
                if( c != null ) {
                    c.close();
                }
            }
        }
        return defaultValue;
    }

    /**
     * max(msgid) over an empty set still yields one row holding NULL, which getString returns as
     * null. That case and an empty string both give "0"; with stored msgids 4 and 9 the result is
     * "9".
     */
    public final String getMaxMsgId() {
        Cursor c = getReadableDatabase().query( "msg", new String[] {
            "max(msgid)" }, "userid='0'", null, null, null, null, null );
        String maxId = null;
        try {
            if( c.getCount() > 0 ) {
                c.moveToFirst();
                maxId = c.getString( 0 );
            }
        } finally {
            if( c != null ) {
                c.close();
            }
        }
        return maxId == null || maxId.length() == 0 ? "0" : maxId;
    }

    /**
     * Upserts one parameter. update returns the number of rows changed and insert returns the new
     * row id or -1, so a result above 0 means the value was written.
     */
    public final boolean saveAccountParam( String accountId, String paramName, String paramValue ) {
        if( accountId == null ) {
            return false; // no account selected: nothing to save under, as getAccountParam reads the default
        }
        long res = 0L;
        ContentValues values = new ContentValues();
        values.put( "value", paramValue );
        if( hasAccountParam( accountId, paramName ) ) {
            res = getWritableDatabase().update( "accountparam",
                    values, "userid=? and paramname=?", new String[] { accountId, paramName } );
        } else {
            SQLiteDatabase db = getWritableDatabase();
            values.put( "userid", accountId );
            values.put( "paramname", paramName );
            res = db.insert( "accountparam", null, values );
        }
        return res > 0L;
    }

    /**
     * Appends one AccountCredentials per account, with the id read as a string. Returns false on
     * an empty table.
     */
    public final boolean loadAccounts( List targetList ) {
        boolean success = false;
        Cursor c = getReadableDatabase().query(
                "account",
                new String[] { "id", "username" },
                null, null, null, null, null, null );
        try {
            if( c.getCount() > 0 ) {
                success = true;
                c.moveToFirst();
                do {
                    AccountCredentials credentials = new AccountCredentials();
                    credentials.setAccountId( c.getString( 0 ) );
                    credentials.setUserName( c.getString( 1 ) );
                    targetList.add( credentials );
                } while( c.moveToNext() );
            }
        } finally {
            if( c != null ) {
                c.close();
            }
        }
        return success;
    }

};
