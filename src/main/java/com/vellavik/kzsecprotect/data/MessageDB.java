/*
 * Keeps the app's local SQLite store: accounts with per-account key/value parameters, broadcast
 * messages, login alerts, a list of downloadable apps, and page-visit statistics waiting to be
 * uploaded. Methods get the helper's shared database through getReadableDatabase or
 * getWritableDatabase, run their queries or writes, and close any cursor they opened in a finally
 * block. List readers append to a caller-supplied list and return true only when at least one row
 * was found. Messages and login alerts can be hidden by setting isshow to '0' instead of being
 * deleted, and their list readers show only rows with isshow '1'. Statistics rows move through a
 * submit flag: getOperateList marks them '1', and submitOperatorResponse then deletes them or
 * resets them to '0'.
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

public class MessageDB extends SQLiteOpenHelper {
    private static final String MESSAGE_TABLE_NAME = "msg";
    private static final String APPLICATION_TABLE_NAME = "apps";
    private static final String STATISTICS_TABLE_NAME = "statistics";
    private static final String LOGON_LOG_TABLE_NAME = "logonlog";
    private static final String ACCOUNT_TABLE_NAME = "account";
    private static final String ACCOUNT_PARAM_TABLE = "accountparam";
    
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * drops and recreates every table, so all stored accounts, messages, alerts and statistics are
     * lost.
     */
    private static final int MESSAGE_DATABASE_VERSION = 7;
    
    /**
     * userid holds '0' for every row written by addMsg; msgid is the message number used for
     * ordering and paging, separate from the local autoincrement id; msgtime is kept as text;
     * isshow '1' means visible and '0' hidden.
     */
    private static final String CREATE_MESSAGE_TABLE_SQL = "create table msg(" +
    		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    		"userid INTEGER, " +
    		"msgid INTEGER," +
    		"caption TEXT," +
    		"source TEXT," +
    		"msg TEXT," +
    		"msgtime VARCHAR(40)," +
    		"url TEXT," +
    		"address VARCHAR(40), " +
    		"isshow char(1) default '1');";
    
    private static final String DROP_TABLE_SQL = "drop table  if exists msg;";
    
    private static final String CREATE_APPS_TABLE_SQL = "create table apps(" +
					    		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					    		"appid INTEGER, " +
					    		"appname TEXT, " +
					    		"imageUrl TEXT, " +
					    		"appdesc TEXT, " +
					    		"appsize INTEGER," +
					    		"downloadurl TEXT);";
    
    private static final String DROP_TABLE_APPS_SQL = "drop table if exists apps;";
    
    /**
     * operatorType records the direction of a page event; submit is '0' for pending rows and '1'
     * for rows handed out by getOperateList and not yet settled.
     */
    private static final String CREATE_STATISTICS_TABLE_SQL = "create table statistics(" +
    		"id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"userid INTEGER, " +
    		"sessionid VARCHAR(40), " +
    		"pagename VARCHAR(40), " +
    		"operatorTime VARCHAR(40), " +
    		"operatorType char(2)," +
    		"submit char(2) default '0');";
  
    private static final String DROP_TABLE_STATISTICS_SQL = "drop table if exists statistics;";
    
    /**
     * msgid together with userid identifies a login alert for deduplication in addLogonLog;
     * logontime is the reported login time and recvtime the local time the row was stored.
     */
    private static final String CREATE_LOGON_LOG_TABLE_SQL = "create table logonlog(" +
    			"id INTEGER PRIMARY KEY AUTOINCREMENT," +
    			"userid INTEGER, " +
    			"msgid INTEGER, " +
    			"logonip VARCHAR(32), " +
    			"logonregion VARCHAR(256), " +
    			"logongamename VARCHAR(64)," +
    			"logontime VARCHAR(40), " +
    			"recvtime VARCHAR(40), " +
    			"isshow char(1) default '1');";
    
    private static final String DROP_TABLE_LOGON_LOG_SQL = "drop table if exists logonlog;";
    
    private static final String CREATE_ACCOUNT_TABLE_SQL = "create table account(" +
    		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    		"username VARCHAR(255));";
    
    /**
     * The schema does not make (userid, paramname) unique, so updateAccountParam keeps one row per
     * pair by checking before inserting.
     */
    private static final String CREATE_ACCOUNT_PARAM_TABLE_SQL = "create table accountparam(" +
    		"id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"userid INTEGER, " +
    		"paramname VARCHAR(256), " +
    		"value TEXT);";
    
    private static final String DROP_TABLE_ACCOUNT_SQL = "drop table if exists account;";
    private static final String DROP_TABLE_ACCOUNT_PARAM_SQL = "drop table if exists accountparam;";
    
    /**
     * dbName chooses the database file, so different names give independent stores that share this
     * schema; no cursor factory is passed, so default cursors are used.
     */
    public MessageDB(Context context, String dbName) {
        super(context, dbName, null, MESSAGE_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onCreate also serve as the upgrade path: when it is called from
        // onUpgrade the old tables exist and the create statements would otherwise fail.
        db.execSQL(DROP_TABLE_SQL);
        db.execSQL(DROP_TABLE_APPS_SQL);
        db.execSQL(DROP_TABLE_STATISTICS_SQL);
        db.execSQL(DROP_TABLE_LOGON_LOG_SQL);
        db.execSQL(DROP_TABLE_ACCOUNT_SQL);
        db.execSQL(DROP_TABLE_ACCOUNT_PARAM_SQL);
        
        db.execSQL(CREATE_MESSAGE_TABLE_SQL);
        db.execSQL(CREATE_APPS_TABLE_SQL);
        db.execSQL(CREATE_STATISTICS_TABLE_SQL);
        db.execSQL(CREATE_LOGON_LOG_TABLE_SQL);
        db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
        db.execSQL(CREATE_ACCOUNT_PARAM_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, from any old version, discards all data by rebuilding the schema.
        onCreate(db);
    }
    
    // Returns the new account's id, or 0 if the account already exists or the insert failed.
    public int addAccountName(String accountName) {
    	int userId = 0;
    	
    	// getAccountId returns 0 when the name is absent; AUTOINCREMENT ids start at 1, so 0 never
    	// names a real row.
    	if (getAccountId(accountName) == 0) {
    		ContentValues values = new ContentValues();
    		
    		values.put("username", accountName);
    		
    		long result = getWritableDatabase().insert(ACCOUNT_TABLE_NAME, null, values);
    		
    		// insert returns the new row id or -1 on failure; on success the id is read back by
    		// name.
    		if (result > 0)
    			userId = getAccountId(accountName);
    	}
    	
    	return userId;
    }
    
    /**
     * No order is requested, so the row returned is whichever SQLite yields first; null when the
     * table is empty.
     */
    public String getTopAccountName() {
    	SQLiteDatabase db = getReadableDatabase();
    	String accountName = null;
    	
    	String[] cols = new String[] { "username" };
    	Cursor cr = db.query(ACCOUNT_TABLE_NAME, cols, null, null, null, null, null, null);
     	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			accountName = cr.getString(0);
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return accountName;
    }
    
    /**
     * Returns 0 when no account has this name; if several rows share the name, the first one
     * returned wins.
     */
    public int getAccountId(String accountName) {
    	SQLiteDatabase db = getReadableDatabase();
    	int userId = 0;
    	
    	String[] cols = new String[] { "id" };
    	Cursor cr = db.query(ACCOUNT_TABLE_NAME, cols, "username=?", new String[] { accountName }, null, null, null, null);
     	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			userId = cr.getInt(0);
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return userId;
    }
    
    /**
     * userId is the account id as text; returns an empty string, not null, when userId is null or
     * no row matches.
     */
    public String getAccountById(String userId) {
    	String accountName = "";
    	
    	if (userId != null) {
	    	SQLiteDatabase db = getReadableDatabase();
	    	
	    	String[] cols = new String[] { "username" };
	    	Log.d("MessageDb", "getAccountById:" + userId);
	    	Cursor cr = db.query(ACCOUNT_TABLE_NAME, cols, "id=?", new String[] { userId }, null, null, null, null);
	     	
	    	try {
	    		if (cr.getCount() > 0) {
	    			cr.moveToFirst();
	    			
	    			accountName = cr.getString(0);
	    		}
	    	} finally {
	    		if (cr != null)
	    			cr.close();
	    	}
    	}
    		
    	return accountName;
    }
    
    /**
     * Removes only the account row; deleteAccountById also clears the account's params, login
     * alerts and messages.
     */
    public boolean deleteAccount(String userId) {
    	SQLiteDatabase db = getWritableDatabase();
    	
    	long result = db.delete(ACCOUNT_TABLE_NAME, "id=?", new String[] { userId });
    	
    	return result > 0;
    }
    
    public int getAccountCount() {
    	// count(id) always yields one row, so an empty table gives 0 rather than no row.
    	String[] cols = new String[] { "count(id)" };
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cr = db.query(ACCOUNT_TABLE_NAME, cols, null, null, null, null, null, null);
    	int count = 0;
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			count = cr.getInt(0);
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return count;
    }
    
    /**
     * Appends one AccountItem per row, with the id read as text, without clearing accountList;
     * returns false and adds nothing when the table is empty.
     */
    public boolean getAccountList(List<AccountItem> accountList) {
    	boolean bSucc = false;
    	String[] cols = new String[] { "id", "username" };
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cr = db.query(ACCOUNT_TABLE_NAME, cols, null, null, null, null, null, null);
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			while (true) {
    				AccountItem item = new AccountItem();
    				
    				item.setAccountId(cr.getString(0));
    				item.setAccountName(cr.getString(1));
    				
    				accountList.add(item);
    				
    				if (!cr.moveToNext())
    					break;
    			}
    			
    			bSucc = true;
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return bSucc;
    }
    
    /**
     * Login alerts are deleted outright here, not hidden. Rows from addMsg are stored under userid
     * '0', so deleteMessage removes them only when accountId is "0". If a step throws, the later
     * steps do not run.
     */
    public void deleteAccountById(String accountId) {
    	deleteAccountParam(accountId);
    	
    	deleteAccount(accountId);
    	
    	deleteLogonMessage(accountId);
    	
    	deleteMessage(accountId);
    }
    
    /**
     * True if at least one param row exists for this account and name.
     */
    private boolean paramIsExists(final String userId, final String paramName) {
    	String[] cols = new String[] { "id" };
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cr = db.query(ACCOUNT_PARAM_TABLE, cols, "userid=? and paramname=?", new String [] { userId, paramName }, null, null, null);
    	boolean bSucc = false;
    	
    	try {
    		if (cr.getCount() > 0)
    			bSucc = true;
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return bSucc;
    }
    
    /**
     * Example: the first call for ("3", "sound", "on") inserts and returns true because insert
     * gives the new row id; a later call with "off" updates that row and returns true because one
     * row changed. An update matching no row, or an insert returning -1, gives false.
     */
    public boolean updateAccountParam(final String userId, final String paramName, final String value) {
    	ContentValues values = new ContentValues();
    	long err = 0;
    	
    	values.put("value", value);
    	
    	if (paramIsExists(userId, paramName)) {
    		SQLiteDatabase db = getWritableDatabase();
    		
    		err = db.update(ACCOUNT_PARAM_TABLE, values, "userid=? and paramname=?", new String[] { userId, paramName });
    	} else {
    		SQLiteDatabase db = getWritableDatabase();
    		
    		values.put("userid", userId);
    		values.put("paramname", paramName);
    		
    		err = db.insert(ACCOUNT_PARAM_TABLE, null, values);
    	}
    	
    	return err > 0 ? true : false;
    }
    
    public void deleteAccountParam(String userId) {
    	SQLiteDatabase db = getWritableDatabase();
    	
    	// String.valueOf turns a null userId into the text "null", which is then bound as the
    	// match value.
    	db.delete(ACCOUNT_PARAM_TABLE, "userid=?", new String[] { String.valueOf(userId) });
    }
    
    /**
     * Returns defalut only when no row matches; a stored SQL NULL comes back as null, not as the
     * default. With several matching rows the first returned wins.
     */
    public String getParamValue(final String userId, final String paramName, String defalut) {
    	String[] cols = new String[] { "value" };
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cr = db.query(ACCOUNT_PARAM_TABLE, cols, "userid=? and paramname=?", new String [] { userId, paramName }, null, null, null);
    	String value = defalut;
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			value = cr.getString(0);
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return value;
    }
    
    public String getMaxMessageId(final String userId) {
    	String[] cols = new String[] { "max(msgid)" };
    	SQLiteDatabase db = getReadableDatabase();
    	// Only rows with userid '0' are considered, which is where addMsg stores every message;
    	// hidden rows count too, since isshow is not filtered.
    	Cursor cr = db.query(MESSAGE_TABLE_NAME, cols, "userid='0'", null, null, null, null, null);
    	String msgId = null;
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			msgId = cr.getString(0);
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	// max over no rows gives SQL NULL, read as null, so an empty table yields "0".
    	if (msgId == null || msgId.length() == 0)
    		msgId = "0";
    	
    	return msgId;
    }
    
    public boolean clearAppList() {
    	// delete returns the count of removed rows, so this is true even when the table was
    	// already empty.
    	int err = getWritableDatabase().delete(APPLICATION_TABLE_NAME, null, null);
    	
    	return err >= 0;
    }
    
    public void clearMessageList() {
    	getWritableDatabase().delete(MESSAGE_TABLE_NAME, null, null);
    }
    
    public void clearLogonLogList() {
    	getWritableDatabase().delete(LOGON_LOG_TABLE_NAME, null, null);
    }
    
    /**
     * Hidden rows (isshow '0') still count as existing, so an alert the user removed is not stored
     * again by addLogonLog.
     */
    public boolean isExistsLogonLog(final String userId, final String msgId) {
    	String[] cols = new String[] { "msgid" };
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cr = db.query(LOGON_LOG_TABLE_NAME, cols, "msgid=? and userid=?", new String[] { String.valueOf(msgId), String.valueOf(userId) }, null, null, null, null);
    	boolean res = false;
    	
    	try {
    		if (cr.getCount() > 0)
    			res = true;
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return res;
    }
    
    public boolean addLogonLog(String userId, String msgId, String logonIP, String logonRegion, String logonGameName, String logonTime) {
    	boolean bSucc = false;
    	
    	// A duplicate (userId, msgId) is skipped and reported as false, the same as a failed
    	// insert.
    	if (!isExistsLogonLog(userId, msgId)) {
	    	ContentValues values = new ContentValues();
	    	
	    	values.put("userid", userId);
	    	values.put("msgid", msgId);
	    	values.put("logonip", logonIP);
	    	values.put("logonregion", logonRegion);
	    	values.put("logongamename", logonGameName);
	    	values.put("logontime", logonTime);
	    	// recvtime is stamped with the device's current time, not taken from the caller.
	    	values.put("recvtime", SystemUtils.getCurrentDateTime());
			
			long result = getWritableDatabase().insert(LOGON_LOG_TABLE_NAME, null, values);
			
			if (result >= 0)
				bSucc = true;
    	}
    	
    	return bSucc;
    }
    
    /**
     * Returns text with inline <br> and <b> tags, so it must be rendered as HTML; the account and
     * IP go through the SystemUtils masking helpers and the time through its Chinese date
     * formatting before being joined.
     */
    public static String getLogonLogContent(String accountName, String ip, String region, String gameName, String logonTime) {
    	String strContent = "您的账号" + SystemUtils.maskAccount(accountName) + "于" + 
    			SystemUtils.formatChineseDate(logonTime) + "登录了" + gameName + "<br><b>登录地点：" +
    			region + "(" + SystemUtils.maskIpAddress(ip) + ")</b>";
    	return strContent;
    }
    
    /**
     * Hides rather than deletes. msgId is concatenated into the where clause as a number while
     * userId is bound as an argument; true if any row was hidden.
     */
    public boolean deleteLogonMessage(String userId, int msgId) {
    	ContentValues values = new ContentValues();
    	
    	values.put("isshow", "0");
    	
    	SQLiteDatabase db = getWritableDatabase();
    	int res = db.update(LOGON_LOG_TABLE_NAME, values, "msgid=" + msgId + " and userid=?", new String[] { String.valueOf(userId) });
    	
        return res > 0;
    }
    
    /**
     * Unlike the two-argument overload, this removes the user's rows outright, hidden ones
     * included.
     */
    public boolean deleteLogonMessage(String userId) {
    	SQLiteDatabase db = getWritableDatabase();
    	
    	return db.delete(LOGON_LOG_TABLE_NAME, "userid=?", new String[] { String.valueOf(userId) }) > 0;
    }
    
    public boolean getLogonMsgList(String userId, String accountName, List<MessageItem> msgList) {
    	String[] cols = new String[] { "msgid", "logonip", "logonregion", "logongamename", "logontime", "recvtime" };
    	SQLiteDatabase db = getReadableDatabase();
    	boolean bSucc = false;
    	
    	// Limit "0, 10" means offset 0, count 10: the ten visible alerts with the highest msgid,
    	// newest first.
    	Cursor cr = db.query(LOGON_LOG_TABLE_NAME, cols, "isshow='1' and userid=?", new String[] { String.valueOf(userId) }, null, null, "msgid desc", "0, 10");
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			do {
    				MessageItem item = new MessageItem();
    				
    				item.setId(cr.getInt(0));
    				// Login alerts have no caption column, so every item gets this fixed title,
    				// and the game name is used as the source.
    				item.setTitle("登录提醒");
    				item.setSource(cr.getString(3));
    				item.setContent(getLogonLogContent(accountName, cr.getString(1), cr.getString(2), cr.getString(3), cr.getString(4)));
    				item.setTime(cr.getString(4));
    				item.setRecvTime(cr.getString(5));
    				item.setRegion(cr.getString(2));
    				item.setIp(cr.getString(1));
    				
    				msgList.add(item);
    			} while (cr.moveToNext());
    			
    			bSucc = true;
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return bSucc;
    }
    
    public boolean addApp(String appId, String appName, String imageUrl, String appDesc, String appSize, String downUrl) {
    	ContentValues values = new ContentValues();
    	
    	values.put("appid", appId);
    	values.put("appname", appName);
    	values.put("imageUrl", imageUrl);
    	values.put("appdesc", appDesc);
    	values.put("appsize", appSize);
    	values.put("downloadurl", downUrl);
    	
    	return getWritableDatabase().insert(APPLICATION_TABLE_NAME, null, values) >= 0;
    }
    
    /**
     * Each stored appsize must parse as a decimal int; otherwise Integer.parseInt throws
     * NumberFormatException, the finally still closes the cursor, and the exception reaches the
     * caller with appList partly filled.
     */
    public boolean getAppList(KZSecProtectConstant constant, List<ApplicationItem> appList) {
    	String [] cols = new String[] { "appid", "appname", "imageUrl", "appdesc", "appsize", "downloadurl" };
    	SQLiteDatabase db = getReadableDatabase();
    	boolean bSucc = false;
    	
    	Cursor cr = db.query(APPLICATION_TABLE_NAME, cols, null, null, null, null, null, null);
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			do {
    				ApplicationItem item = new ApplicationItem();
    				
    				item.setId(cr.getInt(0));
    				item.setAppName(cr.getString(1));
    				// The stored image URL is turned into a local file name through constant; the
    				// URL itself is not kept on the item.
    				item.setIconName(constant.getLocalFileNameByUrl(cr.getString(2)));
    				item.setAppDesc(cr.getString(3));
    				
    				int appSize = Integer.parseInt(cr.getString(4));
    				
    				item.setSize(appSize);
    				item.setDownloadUrl(cr.getString(5));
    				
    				appList.add(item);
    			} while (cr.moveToNext());
    			
    			bSucc = true;
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return bSucc;
    }
    
    /**
     * Pages backwards: visible rows with msgid below msgId, highest first, at most 100. Example:
     * msgId 250 with rows 1..300 returns 249 down to 150.
     */
    public boolean getPreMsgList(String userId, int msgId, List<MessageItem> msgList) {
    	String [] cols = new String[] { "msgid", "caption", "source", "msg", "msgtime", "address", "url" };
    	SQLiteDatabase db = getReadableDatabase();
    	boolean bSucc = false;
    	
    	Cursor cr = db.query(MESSAGE_TABLE_NAME, cols, "userid='0' and isshow='1' and msgid<" + msgId, 
    			null, null, null, "msgid desc", "0, 100");
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			do {
    				MessageItem item = new MessageItem();
    				
    				item.setId(cr.getInt(0));
    				item.setTitle(cr.getString(1));
    				item.setSource(cr.getString(2));
    				item.setContent(cr.getString(3));
    				item.setTime(cr.getString(4));
    				// The table has no receive-time column, so msgtime fills both time fields.
    				item.setRecvTime(cr.getString(4));
    				item.setRegion(cr.getString(5));
    				item.setUrl(cr.getString(6));
    				
    				msgList.add(item);
    			} while (cr.moveToNext());
    			
    			bSucc = true;
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return bSucc;
    }
    
    /**
     * Hides rather than deletes; the match is on msgId and userid '0', where addMsg stores rows,
     * so the userId argument does not narrow it.
     */
    public boolean deleteMessage(String userId, int msgId) {
    	ContentValues values = new ContentValues();
    	
    	values.put("isshow", "0");
    	
    	SQLiteDatabase db = getWritableDatabase();
    	int res = db.update(MESSAGE_TABLE_NAME, values, "msgid=" + msgId + " and userid='0'", null);
    	
        return res > 0;
    }
    
    /**
     * Removes rows outright for this userid text; rows written by addMsg match only when userId is
     * "0".
     */
    public boolean deleteMessage(String userId) {
    	SQLiteDatabase db = getWritableDatabase();
    	
    	return db.delete(MESSAGE_TABLE_NAME, "userid=?", new String[] { String.valueOf(userId) }) > 0;
    }
    
    /**
     * Returns visible rows with msgid above msgId, still highest first and capped at 100, so when
     * more than 100 are newer the lowest of them are left out. Example: msgId 10 with rows up to
     * 300 returns 300 down to 201, and 11 to 200 are not returned.
     */
    public boolean getNewestMsgList(String userId, int msgId, List<MessageItem> msgList) {
    	String [] cols = new String[] { "msgid", "caption", "source", "msg", "msgtime", "address", "url" };
    	SQLiteDatabase db = getReadableDatabase();
    	boolean bSucc = false;
    	
    	Cursor cr = db.query(MESSAGE_TABLE_NAME, cols, "userid='0' and isshow='1' and msgid>" + msgId, 
    			null, null, null, "msgid desc", "0, 100");
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			do {
    				MessageItem item = new MessageItem();
    				
    				item.setId(cr.getInt(0));
    				item.setTitle(cr.getString(1));
    				item.setSource(cr.getString(2));
    				item.setContent(cr.getString(3));
    				item.setTime(cr.getString(4));
    				item.setRecvTime(cr.getString(4));
    				item.setRegion(cr.getString(5));
    				item.setUrl(cr.getString(6));
    				
    				msgList.add(item);
    			} while (cr.moveToNext());
    			
    			bSucc = true;
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return bSucc;
    }
    
    /**
     * The userId argument does not reach the row, and msgid is stored as given with no duplicate
     * check, unlike addLogonLog; the insert result is not passed back.
     */
    public void addMsg(String userId, String msgId, String caption, String source, String msg, String time, String address, String url) {
    	ContentValues values = new ContentValues();
    	
    	values.put("userid", "0");		// 设置为0，用户全部可见.
    	values.put("msgid", msgId);
    	values.put("caption", caption);
    	values.put("source", source);
    	values.put("msg", msg);
    	values.put("msgtime", time);
    	values.put("address", address);
    	values.put("url", url);
		
		getWritableDatabase().insert(MESSAGE_TABLE_NAME, null, values);
    }
    
    /**
     * Records one page event with a local timestamp. operatorType "0" marks entering the page and
     * "1" leaving it. submit starts at '0' from the column default.
     */
    public void addOperate(String userId, String sessionId, String pageName, boolean entry) {
    	ContentValues values = new ContentValues();
    	
    	values.put("userid", userId);
    	values.put("sessionid", sessionId);
    	values.put("pagename", pageName);
    	values.put("operatorTime", SystemUtils.getCurrentDateTime());
    	
    	if (entry)
    		values.put("operatorType", "0");
    	else
    		values.put("operatorType", "1");
    			
    	getWritableDatabase().insert(STATISTICS_TABLE_NAME, null, values);
    }
    
    /**
     * Reads every row for the user whatever its submit flag, so rows left at '1' by an unanswered
     * earlier batch are read again, then marks them all '1'; submitOperatorResponse settles them
     * afterwards.
     */
    public boolean getOperateList(String userId, List<StatisticsItem> list) {
    	String [] cols = new String[] { "sessionid", "pagename", "operatorTime", "operatorType" };
    	SQLiteDatabase db = getReadableDatabase();
    	boolean bSucc = false;
    	
    	Cursor cr = db.query(STATISTICS_TABLE_NAME, cols, "userid=?", 
    			new String[] { String.valueOf(userId) }, null, null, null);
    	
    	try {
    		if (cr.getCount() > 0) {
    			cr.moveToFirst();
    			
    			do {
    				StatisticsItem item = new StatisticsItem();
    				
    				item.sessionId = cr.getString(0);
    				item.pageName = cr.getString(1);
    				item.operatorTime = cr.getString(2);
    				item.operatorType = cr.getString(3);
    				
    				list.add(item);
    			} while (cr.moveToNext());
    			
    			bSucc = true;
    			
    			// Runs while the cursor is still open and marks all of this user's rows, including
    			// any inserted after the query ran.
    			updateOperatorSumit(userId, "1");
    		}
    	} finally {
    		if (cr != null)
    			cr.close();
    	}
    	
    	return bSucc;
    }
    
    /**
     * status is written to every statistics row of the user regardless of its current flag.
     */
    public void updateOperatorSumit(String userId, String status) {
    	SQLiteDatabase db = getWritableDatabase();
    	ContentValues values = new ContentValues();
    	
    	values.put("submit", status);
    	
    	db.update(STATISTICS_TABLE_NAME, values, "userid=?", new String[] { String.valueOf(userId) });
    }
    
    /**
     * On success only rows flagged '1' are deleted, so events added by addOperate after
     * getOperateList, still at the default '0', stay for the next batch; on failure every row of
     * the user goes back to '0'.
     */
    public void submitOperatorResponse(String userId, boolean bSucc) {
    	if (bSucc) {
    		SQLiteDatabase db = getWritableDatabase();
    		
        	db.delete(STATISTICS_TABLE_NAME, "submit='1' and userid=?", new String[] { String.valueOf(userId) });
    	} else {
    		updateOperatorSumit(userId, "0");
    	}
    }
}
