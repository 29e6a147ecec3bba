/*
 * Keeps the app's settings in two stores: a private SharedPreferences file for device-wide values,
 * and MessageDB params keyed by KZSecProtectConstant.mCurrentUserId for per-account values. Letter
 * tables, public key, token, mobile and gesture password go through CryptoUtils.encrypt before
 * saving and CryptoUtils.decrypt after reading, while flags, counters and logon details are stored
 * as plain strings or booleans. Four per-account values are cached in fields, filled from shared
 * preferences by the constructor and reloaded from the database by switchAccount, so a caller
 * changing accounts must set KZSecProtectConstant.mCurrentUserId first and then call
 * switchAccount. On construction with a stored current account, checkOldData copies
 * shared-preference values into the database once, guarded by a boolean flag.
 */
package com.vellavik.kzsecprotect.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vellavik.kzsecprotect.utils.CryptoUtils;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * Stores user preferences.
 */
public class CustomPreferences {

	private static final String PREFERENCE_LOGON_STAMP = "logonStamp";

	private static final String PREFERENCES_CURRENT_ACCOUNT_ID = "currentAccountId";

	private static final String PREFERENCES_GESTURE_FAILED_TIP = "gesturefailedtip";

	private static final String PREFERENCE_USER_NAME = "username";
	private static final String PREFERENCE_CURRENT_ACCOUNT = "currentAccount";
	private static final String PREFERENCE_CURRENT_MOBILE = "currentMobile";
	private static final String PREFERENCE_DX_TIME = "dxtime";
	private static final String PREFERENCE_MOBILE_SERVER_DX = "m2sDxInterval";
	private static final String PREFERENCE_PASSWORD_LOCK = "passwordLock";
	private static final String PREFERENCE_COUPON_LOCK = "couponLock";
	private static final String PREFERENCE_REMOTE_LOGON_LOCK = "remotelogonLock";
	private static final String PREFERENCE_DYNAMIC_PASSWORD_LOCK = "dynamicpwdlock";
	private static final String PREFERENCE_LOGON_LOCK = "logonLock";
	private static final String PREFERENCE_FIRST_RUN = "firstRun";
	private static final String PREFERENCE_PUBLIC_KEY = "publickey";
	private static final String PREFERENCE_TOKEN = "token";
	private static final String PREFERENCE_LETTER_TABLES = "letterTables";
	
	private static final String PREFERENCE_GESTURE_PWD = "gesturepwd";
	
	private static final String PREFERENCE_SESSION = "session";
	
	public static final String PREFERENCE_SET_RECV_MSG_NOTIFY = "setRecvMsgNotify";
	public static final String PREFERENCE_SET_SOUND_NOTIFY = "setSoundNotify";
	public static final String PREFERENCE_SET_SHAKE_NOTIFY = "setShakeNotify";
	public static final String PREFERENCE_SET_NIGHT_NOTIFY = "setNightNotify";
	public static final String PREFERENCE_SET_SYSTEM_MSG = "setSystemMsg";
	public static final String PREFERENCE_SET_LOGON_MSG = "setLogonMsg";
	public static final String PREFERENCE_SET_COUPON_MSG = "setCouponMsg";
	public static final String PREFERENCE_SET_GAME_MSG = "setGameMsg";
	
	public static final String PREFERENCE_MESSAGE_DB_FILENAME = "dbfilename";
	
	public static final String PREFERENCE_HAVE_NEW_VERSION = "havenewversion";	
	public static final String PREFERENCE_BIND_USERNAME = "bindusername";
	public static final String PREFERENCE_BIND_MOBILE = "bindusermobile";
	private static final String PREFERENCE_SHORTCUT_CREATE = "isshortcutcreate";
	private static final String PREFERENCE_CDKEY_MESSAGE = "cdkeymessage";
	
	private static final String PREFERENCE_LASTLOGONTIME = "lastlogontime";
	private static final String PREFERENCE_LASTLOGON_IP = "lastlogonip";
	private static final String PREFERENCE_LASTLOGON_LOC = "lastlogonloc";
	
	private static final String DEFAULT_LETTER_TABLES = "0123456789";
	private static final int GESUTRE_DEFAULT_FAILED_COUNT = 5;
	
	private static final String PREFERENCE_GESTURE_FAILED_COUNT="gesturefailedcount";
	private static final String PREFERENCE_ACCOUNT_FAILED_COUNT="accountfailedcount";
	
	private static final String PREFERENCE_LOCK_STRING = "lockString";
	
	private static final String PREFERENCE_GUID_GESTURE = "guid_gesture";
	
	public static final String PREFERENCE_LOGON_MESSAGE_UNREAD="logonmsgunread";
	public static final String PREFERENCE_NOTICE_MESSAGE_UNREAD="noticemsgunread";

	/**
	 * One editor is created in the constructor and reused by every shared-preference setter, each
	 * of which commits right after its put.
	 */
	private SharedPreferences mShared = null;
	private SharedPreferences.Editor mEditor = null;
	/**
	 * Cached letter tables for the current account, kept in step by setLetterTables and
	 * switchAccount; the constructor and switchAccount fall back to DEFAULT_LETTER_TABLES when
	 * decryption yields null.
	 */
	private String mLetterTables = null;
	private MessageDB mMessageDb = null;
	/**
	 * Cached copies of the two per-account long params; getDxTime and getMobile2ServerDxTime
	 * return these without touching the database.
	 */
	private long mDxTime;
	private long mClient2SvrTime;
	private String mPublicKey;
	
	public CustomPreferences(Context context) {
		// mShared and mEditor must be assigned before getMessageDbName runs below, because that
		// method reads and may write the db file name through them.
		mShared = context.getSharedPreferences("kzProtectPerferences", Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		String sdPath = SystemUtils.getStoragePath(context);
		// The database lives under "<storage path>/kzsec/" with the file name kept in shared
		// preferences, so the same file is reopened on each launch.
		String dbPath = sdPath + "/kzsec/" + getMessageDbName();
		mMessageDb = new MessageDB(context, dbPath);
		String strPubKey = mShared.getString(PREFERENCE_PUBLIC_KEY, "");
		// An empty stored key skips decryption, and a null result from decrypt is turned into ""
		// just below, so mPublicKey is never null after construction.
		if(strPubKey.length() > 0) {
			mPublicKey = CryptoUtils.decrypt(strPubKey);
		}
		if(mPublicKey == null) mPublicKey = "";
		mDxTime = mShared.getLong(PREFERENCE_DX_TIME, 0);
		mClient2SvrTime = mShared.getLong(PREFERENCE_MOBILE_SERVER_DX, 0);
		// When nothing is stored, the plain default "0123456789" itself is handed to decrypt, and
		// a null result is replaced by the default only after checkOldData.
		mLetterTables = CryptoUtils.decrypt(mShared.getString(PREFERENCE_LETTER_TABLES, DEFAULT_LETTER_TABLES));

		// data left in shared preferences by an older version is moved to the message db
		String currentName = mShared.getString(PREFERENCE_CURRENT_ACCOUNT, "");
		// Only when shared preferences still hold a current account name is the one-time copy into
		// the message db attempted.
		if(currentName.length() > 0) {
			checkOldData();
		}
		// This fallback runs after checkOldData so a value set by setLetterTables during the copy
		// is kept and only a still-null field is replaced.
		if(mLetterTables == null) {
			mLetterTables = DEFAULT_LETTER_TABLES;
		}
		Log.d("CustomPreference", "Letter Table Length:" + mLetterTables.length());
	}
	
	public MessageDB getMessageDb() {
		return mMessageDb;
	}
	
	/**
	 * Returns the stored db file name, or creates and commits one on first use so later calls
	 * return the same name.
	 */
	public String getMessageDbName() {
		String dbFileName = mShared.getString(PREFERENCE_MESSAGE_DB_FILENAME, "");
		// Any stored name shorter than 4 characters counts as missing; a new one has the form
		// "kzsec<current millis>.db", for example "kzsec123.db" if the clock read 123.
		if(dbFileName == null || dbFileName.length() < 4) {
			dbFileName = "kzsec" + System.currentTimeMillis() + ".db";
			mEditor.putString(PREFERENCE_MESSAGE_DB_FILENAME, dbFileName);
			mEditor.commit();
		}
		return dbFileName;
	}
	
	/**
	 * Runs its body only while the "TransToV16" flag is false, and sets the flag at the end, so
	 * the copy happens at most once per install.
	 */
	private void checkOldData() {
		boolean isTrans = mShared.getBoolean("TransToV16", false);
		if(isTrans == false) {
			Log.d("custompreference", "check old data");
			String str = mShared.getString(PREFERENCE_LETTER_TABLES, "");
			// The first branch runs when stored letter tables are shorter than 16 characters and
			// are not the plain default; for example an empty string (length 0) enters it, while
			// "0123456789" does not.
			if(str.length() < 16 && !str.equals(DEFAULT_LETTER_TABLES)) {
				str = mShared.getString(PREFERENCE_CURRENT_ACCOUNT, "");
				// The account row is created and its id stored first, because every setter that
				// follows writes under KZSecProtectConstant.mCurrentUserId.
				setCurrentAccount(str);
				// the setters below write under KZSecProtectConstant.mCurrentUserId
				KZSecProtectConstant.mCurrentUserId = getCurrentAccountId();
				
				str = mShared.getString(PREFERENCE_LETTER_TABLES, "");
				// The raw stored strings are handed to the setters as they are, and those setters
				// encrypt them again before writing.
				setLetterTables(str);
				
				str = mShared.getString(PREFERENCE_PUBLIC_KEY, "");
				setPublicKey(str);
				
				str = mShared.getString(PREFERENCE_TOKEN, "");
				setToken(str);
				
				str = mShared.getString(PREFERENCE_CURRENT_MOBILE, "");
				setCurrentMobile(str);
				
				str = mShared.getString(PREFERENCE_GESTURE_PWD, "");
				// The gesture password is written back to shared preferences under the same key,
				// not into the per-account params.
				setGesturePassword(str);
				
				// Clearing the account name here makes the decrypt check below find an empty name,
				// so the second copy step does not run after the first branch.
				mEditor.putString(PREFERENCE_CURRENT_ACCOUNT, "");
				mEditor.commit();
			}
			
			// Here the stored name is decrypted first; only a non-null, non-empty result creates
			// the account and, when an id is available, triggers transToNewVersion.
			str = CryptoUtils.decrypt(mShared.getString(PREFERENCE_CURRENT_ACCOUNT, ""));
			Log.d("CustomPreferences", "Current UserName:" + str);
			if(str != null && str.length() > 0) {
				setCurrentAccount(str);
				KZSecProtectConstant.mCurrentUserId = getCurrentAccountId();
				if(KZSecProtectConstant.mCurrentUserId != null)
					transToNewVersion();
			}
			
			// The flag is set whether or not either copy branch ran, so a later construction skips
			// checkOldData's work entirely.
			mEditor.putBoolean("TransToV16", true);
			mEditor.commit();
		}		
	}
	/**
	 * Re-reads the old shared-preference values with the long-string decoder and overwrites the
	 * per-account params with them; a value that is missing or does not decode is left out. It
	 * relies on KZSecProtectConstant.mCurrentUserId already pointing at the new account row.
	 */
	private void transToNewVersion() {
		String str = CryptoUtils.decrypt(mShared.getString(PREFERENCE_LETTER_TABLES, ""));
		if(str != null) setLetterTables(str);
		
		str = CryptoUtils.decrypt(mShared.getString(PREFERENCE_PUBLIC_KEY, ""));
		if(str != null) setPublicKey(str);
		
		str = CryptoUtils.decrypt(mShared.getString(PREFERENCE_TOKEN, ""));
		if(str != null) setToken(str);
		
		str = CryptoUtils.decrypt(mShared.getString(PREFERENCE_CURRENT_MOBILE, ""));
		if(str != null) setCurrentMobile(str);
	}
	
	/**
	 * Expects KZSecProtectConstant.mCurrentUserId to be set to the new account; it persists that
	 * id and reloads the four cached fields from that account's params.
	 */
	public void switchAccount() {
		// If mCurrentUserId is null, Android treats putString with null as a removal, so
		// getCurrentAccountId then sees the "0" default and returns null.
		mEditor.putString(PREFERENCES_CURRENT_ACCOUNT_ID, KZSecProtectConstant.mCurrentUserId);
		mEditor.commit();
		
		mLetterTables = CryptoUtils.decrypt(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, 
						PREFERENCE_LETTER_TABLES, DEFAULT_LETTER_TABLES));
		// Db params are strings, so the two longs are parsed from text with "0" as the default for
		// an account without them.
		mDxTime = SystemUtils.parseLong(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, 
						PREFERENCE_DX_TIME, "0"));
		mClient2SvrTime = SystemUtils.parseLong(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
						PREFERENCE_MOBILE_SERVER_DX, "0"));
		mPublicKey = CryptoUtils.decrypt(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, 
						PREFERENCE_PUBLIC_KEY, ""));
		// mPublicKey gets no null fallback here, unlike in the constructor, so it can be null
		// after a switch.
		if(mLetterTables == null) mLetterTables = DEFAULT_LETTER_TABLES;
	}

	public void resetDefaultParams() {
	}
	public void setHaveNewVersion(boolean haveNew) {
		mEditor.putBoolean(PREFERENCE_HAVE_NEW_VERSION, haveNew);
		mEditor.commit();
	}
	public boolean getHaveNewVersion() {
		return mShared.getBoolean(PREFERENCE_HAVE_NEW_VERSION, false);
	}
	public void setShortCutCreate() {
		mEditor.putBoolean(PREFERENCE_SHORTCUT_CREATE, true);
		mEditor.commit();
	}
	public boolean getShortCutCreate() {
		return mShared.getBoolean(PREFERENCE_SHORTCUT_CREATE, false);
	}
	public void setCDKeyMessage(String msg) {
		mEditor.putString(PREFERENCE_CDKEY_MESSAGE, msg);
		mEditor.commit();
	}
	public void setBindUserName(String user) {
		mEditor.putString(PREFERENCE_BIND_USERNAME, user);
		mEditor.commit();
	}
	
	public String getBindUserName() {
		return mShared.getString(PREFERENCE_BIND_USERNAME, "");
	}
	
	public String getCDKeyMessage() {
		return mShared.getString(PREFERENCE_CDKEY_MESSAGE, "");
	}
	public String getBindUserMobile() {
		return mShared.getString(PREFERENCE_BIND_MOBILE, "");
	}
	public void setBindUserMobile(String mobile) {
		mEditor.putString(PREFERENCE_BIND_MOBILE, mobile);
		mEditor.commit();
	}
	/**
	 * Per-account boolean params are stored as text via SystemUtils.booleanToString and read back
	 * with SystemUtils.parseBoolean, defaulting to the text for false.
	 */
	public void setCouponLock(boolean lock) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, PREFERENCE_COUPON_LOCK, SystemUtils.booleanToString(lock));
	}
	public void setSession(String session) {
		mEditor.putString(PREFERENCE_SESSION, session);
		mEditor.commit();
	}
	public String getSession() {
		return mShared.getString(PREFERENCE_SESSION, "");
	}
	public boolean getCouponLock() {
		boolean result = SystemUtils.parseBoolean(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, PREFERENCE_COUPON_LOCK, 
						SystemUtils.booleanToString(false)));
		return result;
	}
	public void setPasswordLock(boolean lock) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, PREFERENCE_PASSWORD_LOCK, SystemUtils.booleanToString(lock));
	}

	public boolean getPasswordLock() {
		boolean result = SystemUtils.parseBoolean(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, PREFERENCE_PASSWORD_LOCK, 
					SystemUtils.booleanToString(false)));
		return result;
	}

	public boolean getRemoteLogonLock() {
		return SystemUtils.parseBoolean(mMessageDb.getParamValue(
				KZSecProtectConstant.mCurrentUserId, PREFERENCE_REMOTE_LOGON_LOCK, 
					SystemUtils.booleanToString(false)));
	}
	
	public void setRemoteLogonLock(boolean lock) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, PREFERENCE_REMOTE_LOGON_LOCK, SystemUtils.booleanToString(lock));
	}

	public void setLogonLock(boolean lock) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, PREFERENCE_LOGON_LOCK, SystemUtils.booleanToString(lock));
	}

	public boolean getLogonLock() {
		boolean result = 
				SystemUtils.parseBoolean(
						mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, PREFERENCE_LOGON_LOCK, 
						SystemUtils.booleanToString(false)));
		return result;
	}
	
	public boolean getDynamicPasswordLock() {
		return SystemUtils.parseBoolean(mMessageDb.getParamValue(
				KZSecProtectConstant.mCurrentUserId, PREFERENCE_DYNAMIC_PASSWORD_LOCK, SystemUtils.booleanToString(false)));
	}
	
	public void setDynamicPasswordLock(boolean bLock) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_DYNAMIC_PASSWORD_LOCK, SystemUtils.booleanToString(bLock));
	}

	/**
	 * Defaults to true, so an install that never called setFirstRun reports a first run.
	 */
	public boolean getFirstRun() {
		return mShared.getBoolean(PREFERENCE_FIRST_RUN, true);
	}
	
	public void setFirstRun(boolean firstrun) {
		mEditor.putBoolean(PREFERENCE_FIRST_RUN, firstrun);
		mEditor.commit();
	}
	
	/**
	 * Writes the encrypted value to the current account's params and caches the plain value, so
	 * getLetterTables needs no database read.
	 */
	public void setLetterTables(String letterTables) {
		Log.d("CustomPreference", "Set LetterTables");
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, 
				PREFERENCE_LETTER_TABLES, CryptoUtils.encrypt(letterTables));
		mLetterTables = letterTables;
	}
	
	public String getLetterTables() {
		Log.d("CustomPreference", "Get LetterTables");
		return mLetterTables;
	}
	/**
	 * Stores the long as text under the current account and updates the cache read by getDxTime.
	 */
	public void setDxTime(long dxTime) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, 
				PREFERENCE_DX_TIME, SystemUtils.longToString(dxTime));
		mDxTime = dxTime;
	}
	public long getDxTime() {
		return mDxTime;
	}
	public void setMobile2ServerDxTime(long mcrTime) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, 
				PREFERENCE_MOBILE_SERVER_DX, SystemUtils.longToString(mcrTime));
		mClient2SvrTime = mcrTime;
	}
	public long getMobile2ServerDxTime() {
		return mClient2SvrTime;
	}
	/**
	 * The plain key is cached while the encrypted form is stored, matching how switchAccount
	 * decrypts it back into mPublicKey.
	 */
	public void setPublicKey(String pubkey) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_PUBLIC_KEY, CryptoUtils.encrypt(pubkey));
		mPublicKey = pubkey;
	}
	
	public String getPublicKey() {
		return mPublicKey;
	}

	/**
	 * Unlike the public key, the token is not cached; getToken reads and decrypts it from the
	 * database on each call.
	 */
	public void setToken(String token) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, 
				PREFERENCE_TOKEN, CryptoUtils.encrypt(token));
	}
	
	public String getToken() {
		String token = mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, 
				PREFERENCE_TOKEN, "");
		return CryptoUtils.decrypt(token);
	}
	/**
	 * Reads any account's token by explicit id without changing
	 * KZSecProtectConstant.mCurrentUserId or the cached fields.
	 */
	public String getTokenByAccountId(String accountId) {
		String token = mMessageDb.getParamValue(accountId, 
				PREFERENCE_TOKEN, "");
		return CryptoUtils.decrypt(token);
	}
	
	public void setCurrentAccountId(String id) {
		mEditor.putString(PREFERENCES_CURRENT_ACCOUNT_ID, id);
		mEditor.commit();
	}
	
	/**
	 * The id is kept as a decimal string; "0" is the default and means no account, so it is
	 * returned as null.
	 */
	public String getCurrentAccountId() {
		String id = mShared.getString(PREFERENCES_CURRENT_ACCOUNT_ID, "0");
		Log.d("CustomPreference", "CurrentId:" + id);
		if(id.equals("0")) id = null;
		return id;
	}
	public String getAccountById(String accountId) {
		return mMessageDb.getAccountById(accountId);
	}
	
	/**
	 * Stores the id of the new or already stored account as a decimal string, for example 3
	 * becomes "3". It does not change KZSecProtectConstant.mCurrentUserId, so per-account params
	 * still go to the previous id until the caller updates it. Null or empty names are ignored.
	 */
	public void setCurrentAccount(String account) {
		if(account != null && account.length() > 0) {
			int accountId;
			Log.d("CustomPreferences", "add account:"+account);
			String accountIdStr;
			accountId = mMessageDb.addAccountName(account);
			// addAccountName gives 0 for an account that is already stored
			if(accountId == 0) accountId = mMessageDb.getAccountId(account);
			
			accountIdStr=new StringBuilder().append(accountId).toString();
			setCurrentAccountId(accountIdStr);
		}
	}
	
	/**
	 * Stores the given boolean under the current account; getUnReadLogonMessage reads it back with
	 * false as the default.
	 */
	public void setUnReadLogonMessage(boolean read) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LOGON_MESSAGE_UNREAD, SystemUtils.booleanToString(read));
	}
	
	public boolean getUnReadLogonMessage() {
		return SystemUtils.parseBoolean(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LOGON_MESSAGE_UNREAD, "false"));
	}
	
	public void setUnReadNoticeMessage(boolean read) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_NOTICE_MESSAGE_UNREAD, SystemUtils.booleanToString(read));
	}
	
	public boolean getUnReadNoticeMessage() {
		return SystemUtils.parseBoolean(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_NOTICE_MESSAGE_UNREAD, "false"));
	}
	
	/**
	 * Resolves the name through KZSecProtectConstant.mCurrentUserId, not through the id saved by
	 * setCurrentAccountId, so the two can differ until a caller syncs them.
	 */
	public String getCurrentAccount() {
		return mMessageDb.getAccountById(KZSecProtectConstant.mCurrentUserId);
	}

	/**
	 * The mobile number is stored encrypted per account and, like the token, read back and
	 * decrypted on each getCurrentMobile call.
	 */
	public void setCurrentMobile(String mobile) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_CURRENT_MOBILE, CryptoUtils.encrypt(mobile));
	}

	public String getCurrentMobile() {
		String mobile = mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_CURRENT_MOBILE, "");
		return CryptoUtils.decrypt(mobile);
	}
	
	/**
	 * Unlike token and mobile, the gesture password lives in shared preferences, so it is shared
	 * by all accounts on the device.
	 */
	public void setGesturePassword(String password) {
		mEditor.putString(PREFERENCE_GESTURE_PWD, CryptoUtils.encrypt(password));
		mEditor.commit();
	}
	
	public String getGesturePassword() {
		String pwd = mShared.getString(PREFERENCE_GESTURE_PWD, "");
		return CryptoUtils.decrypt(pwd);
	}
	
	/**
	 * Returns 0 until setLogonStamp has been called; setLogonStamp records the current wall-clock
	 * time in milliseconds.
	 */
	public long getLogonStamp() {
		return mShared.getLong(PREFERENCE_LOGON_STAMP, 0);
	}
	public void setLogonStamp() {
		mEditor.putLong(PREFERENCE_LOGON_STAMP, System.currentTimeMillis());
		mEditor.commit();
	}
	
	/**
	 * Writes the same boolean to both stores under the caller-given key, so whichever store a
	 * matching getter reads (the db for getNightNotify, shared preferences for getLogonMsg) sees
	 * the change.
	 */
	public void setSwitchChecked(String prefs, boolean checked) {
		Log.d("CustomPreferences", "SetSwitch, Param:" + prefs + "  Checked:" + checked);
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, prefs, SystemUtils.booleanToString(checked));
		mEditor.putBoolean(prefs, checked);
		mEditor.commit();
	}

	/**
	 * Receive, sound and shake notification flags are device-wide in shared preferences and
	 * default to true when never set.
	 */
	public void setRecvMsgNotify(boolean notify) {
		mEditor.putBoolean(PREFERENCE_SET_RECV_MSG_NOTIFY, notify);
		mEditor.commit();
	}
	
	public boolean getRecvMsgNotify() {
		return mShared.getBoolean(PREFERENCE_SET_RECV_MSG_NOTIFY, true);
	}
	
	public void setSoundNotify(boolean notify) {
		mEditor.putBoolean(PREFERENCE_SET_SOUND_NOTIFY, notify);
		mEditor.commit();
	}
	
	public boolean getSoundNotify() {
		return mShared.getBoolean(PREFERENCE_SET_SOUND_NOTIFY, true);
	}

	public void setShakeNotify(boolean notify) {
		mEditor.putBoolean(PREFERENCE_SET_SHAKE_NOTIFY, notify);
		mEditor.commit();
	}
	
	public boolean getShakeNotify() {
		return mShared.getBoolean(PREFERENCE_SET_SHAKE_NOTIFY, true);
	}
	/**
	 * Night and system-message flags are per account in the database, while logon, coupon and game
	 * flags below are device-wide in shared preferences; all of these default to false.
	 */
	public void setNightNotify(boolean night) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, PREFERENCE_SET_NIGHT_NOTIFY, SystemUtils.booleanToString(night));
	}
	
	public boolean getNightNotify() {
		return SystemUtils.parseBoolean(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_SET_NIGHT_NOTIFY, "false"));
	}
	public void setSystemMsg(boolean systemMsg) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId, PREFERENCE_SET_SYSTEM_MSG, SystemUtils.booleanToString(systemMsg));
	}
	
	public boolean getSystemMsg() {
		return SystemUtils.parseBoolean(
				mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId, 
						PREFERENCE_SET_SYSTEM_MSG, "false"));
	}
	public void setLogonMsg(boolean logonMsg) {
		mEditor.putBoolean(PREFERENCE_SET_LOGON_MSG, logonMsg);
		mEditor.commit();
	}
	
	public boolean getLogonMsg() {
		return mShared.getBoolean(PREFERENCE_SET_LOGON_MSG, false);
	}
	public void setCouponMsg(boolean couponMsg) {
		mEditor.putBoolean(PREFERENCE_SET_COUPON_MSG, couponMsg);
		mEditor.commit();
	}
	
	public boolean getCouponMsg() {
		return mShared.getBoolean(PREFERENCE_SET_COUPON_MSG, false);
	}
	
	public void setGameMsg(boolean gameMsg) {
		mEditor.putBoolean(PREFERENCE_SET_GAME_MSG, gameMsg);
		mEditor.commit();
	}
	
	public boolean getGameMsg() {
		return mShared.getBoolean(PREFERENCE_SET_GAME_MSG, false);
	}
	
	public void setGestureFailedCount(int failedCount) {
		mEditor.putInt(PREFERENCE_GESTURE_FAILED_COUNT, failedCount);
		mEditor.commit();
	}
	
	/**
	 * Resets the counter to GESUTRE_DEFAULT_FAILED_COUNT (5), the same value getGestureFailedCount
	 * returns when nothing is stored.
	 */
	public void resetGestureFailedCount() {
		int count = GESUTRE_DEFAULT_FAILED_COUNT;
		setGestureFailedCount(count);
	}
	
	public int getGestureFailedCount() {
		return mShared.getInt(PREFERENCE_GESTURE_FAILED_COUNT, GESUTRE_DEFAULT_FAILED_COUNT);
	}
	
	public void setAccountFailedCount(int failedCount) {
		mEditor.putInt(PREFERENCE_ACCOUNT_FAILED_COUNT, failedCount);
		mEditor.commit();
	}
	
	/**
	 * The account counter shares the gesture constant, so both counters start at and reset to 5.
	 */
	public void resetAccountFailedCount() {
		int count = GESUTRE_DEFAULT_FAILED_COUNT;
		setAccountFailedCount(count);
	}
	
	public int getAccountFailedCount() {
		return mShared.getInt(PREFERENCE_ACCOUNT_FAILED_COUNT, GESUTRE_DEFAULT_FAILED_COUNT);
	}
	
	/**
	 * Defaults to true, so the gesture guide shows until setIsShowGuidGesture(false) is stored.
	 */
	public boolean getIsShowGuidGesture() {
		return mShared.getBoolean(PREFERENCE_GUID_GESTURE, true);
	}
	
	public void setIsShowGuidGesture(boolean isShow) {
		mEditor.putBoolean(PREFERENCE_GUID_GESTURE, isShow);
		mEditor.commit();
	}

	/**
	 * Last logon time, IP and location are stored as plain text per account, without CryptoUtils,
	 * and read back with "" as the default.
	 */
	public void setLastLogonTime(String logonTime) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LASTLOGONTIME, logonTime);
	}
	
	public String getLastLogonTime() {
		return mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LASTLOGONTIME, "");
	}
	
	public void setLastLogonIp(String ip) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LASTLOGON_IP, ip);
	}
	
	public String getLastLogonIp() {
		return mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LASTLOGON_IP, "");
	}
	
	public void setLastLogonLocation(String location) {
		mMessageDb.updateAccountParam(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LASTLOGON_LOC, location);
	}
	
	public String getLastLogonLocation() {
		return mMessageDb.getParamValue(KZSecProtectConstant.mCurrentUserId,
				PREFERENCE_LASTLOGON_LOC, "");
	}
	
	/**
	 * Device-wide flag in shared preferences, false until set.
	 */
	public void setGestureFailedResponse(boolean isResponseFailed) {
		mEditor.putBoolean(PREFERENCES_GESTURE_FAILED_TIP, isResponseFailed);
		mEditor.commit();
	}
	
	public boolean getGestureFailedResponse() {
		return mShared.getBoolean(PREFERENCES_GESTURE_FAILED_TIP, false);
	}

}
