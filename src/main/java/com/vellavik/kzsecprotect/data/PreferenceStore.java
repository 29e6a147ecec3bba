/*
 * Stores settings in two places: device-wide values in a private SharedPreferences file, and
 * per-account values as rows in MessageDbHelper, keyed by MessageManager.currentAccountId. The
 * constructor picks or creates the database file name, caches the public key, the dx values and
 * the letter table, and then runs a one-time move of legacy single-account preferences into
 * per-account rows, gated by the TransToV16 flag. loadAccountSettings refills the caches from the
 * rows, so it must be called after the static id changes. Token, mobile, public key, letter table
 * and gesture password are written with CryptoUtils.encrypt and read back with decrypt.
 */
package com.vellavik.kzsecprotect.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vellavik.kzsecprotect.utils.CryptoUtils;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public final class PreferenceStore {
	private MessageDbHelper dbHelper;
	private SharedPreferences prefs; 
	private SharedPreferences.Editor prefsEditor; 
	
	/**
	 * Cached copies. Their setters write the row and the field together. loadAccountSettings
	 * replaces all four from the current account's rows.
	 */
	private long dxTime;
	private long dxInterval;
	private String publicKey;
	private String letterTable = null;
	
	public final String getCurrentMobile() {
		// Read from the account's row each call and decrypted; not cached.
		String mobile = dbHelper.getAccountParam(MessageManager.currentAccountId, "currentMobile", "");
    	return CryptoUtils.decrypt(mobile);
    }
	
	public final String getGesturePwd() {
		return CryptoUtils.decrypt(prefs.getString("gesturepwd", ""));
    }
	
	public final void refreshLogonSafeStamp() {
		// Fifteen days ahead, computed in long arithmetic: 15 × 24 × 3600 × 1000 = 1,296,000,000
		// ms.
		long stamp = System.currentTimeMillis() + 15L * 24L * 3600L * 1000L;
		prefsEditor.putLong("logonSafeStamp", stamp);
   	 	prefsEditor.commit();
	}
	
	public final long getLogonSafeStamp() {
		return prefs.getLong("logonSafeStamp", 0L);
    }
	
    public final void recordLogonStamp() {
    	prefsEditor.putLong("logonStamp", System.currentTimeMillis());
   	 	prefsEditor.commit();
    }
    
    public final boolean isRecvMsgNotify() {
    	// These device-wide notify switches default to true. The message-type switches below
    	// default to false.
    	return prefs.getBoolean("setRecvMsgNotify", true);
    }
    
    public final boolean isActiveMsgNotify() {
    	return prefs.getBoolean("setActiveMsgNotify", true);
    }
    
    public final boolean isSoundNotify() {
    	return prefs.getBoolean("setSoundNotify", true);
    }
    
    public final boolean isShakeNotify() {
    	return prefs.getBoolean("setShakeNotify", true);
    }
    
    public final boolean isNightNotify() {
    	// Read from the current account's row, not from SharedPreferences.
    	// SystemUtils.parseBoolean turns the stored string into the flag.
    	String value = dbHelper.getAccountParam(MessageManager.currentAccountId, "setNightNotify", "false");
    	return SystemUtils.parseBoolean(value);
    }
    
    public final boolean isSystemMsg() {
    	String value = dbHelper.getAccountParam(MessageManager.currentAccountId, "setSystemMsg", "false");
    	return SystemUtils.parseBoolean(value);
    }
    
    public final boolean isLogonMsg() {
    	return prefs.getBoolean("setLogonMsg", false);
    }
    
    public final boolean isCouponMsg() {
    	return prefs.getBoolean("setCouponMsg", false);
    }
    
    public final boolean isGameMsg() {
    	return prefs.getBoolean("setGameMsg", false);
    }
	
	public final void resetGestureFailedCount() {
		// Resetting to 5 matches the getter's default, so a fresh install and a reset both read 5.
		setGestureFailedCount(5);
	}
	
	public final int getGestureFailedCount() {
		return prefs.getInt("gesturefailedcount", 5);
	}
	
	public final void resetAccountFailedCount() {
		setAccountFailedCount(5);
	}
	
	public final int getAccountFailedCount() {
		return prefs.getInt("accountfailedcount", 5);
	}
	
	public final String getLastLogonTime() {
		return dbHelper.getAccountParam(MessageManager.currentAccountId, "lastlogontime", "");
	}
	
	public final String getLastLogonLoc() {
		return dbHelper.getAccountParam(MessageManager.currentAccountId, "lastlogonloc", "");
	}
	
	public final boolean isGestureFailedTip() {
		return prefs.getBoolean("gesturefailedtip", false);
	}
	
	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("kzProtectPerferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String path = SystemUtils.getStoragePath(context);
        StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append("/kzsec/");
        // The file name is chosen once. A stored name shorter than 4 characters, or none, gets
        // replaced by "kzsec" plus the current millis plus ".db". It is saved so later starts open
        // the same file.
        String dbFileName = prefs.getString("dbfilename", "");
    	if (dbFileName == null || dbFileName.length() < 4) {
    		dbFileName = "kzsec" + System.currentTimeMillis() + ".db";
    		prefsEditor.putString("dbfilename", dbFileName);
        	prefsEditor.commit();
    	}
        builder.append(dbFileName);
        String dbPath = builder.toString();
        dbHelper = new MessageDbHelper(context, dbPath);
        
        publicKey = prefs.getString("publickey", "");
        // Only a non-empty value is decrypted. A null result becomes "", so publicKey is never
        // null after the constructor.
        if (publicKey.length() > 0) {
        	publicKey = CryptoUtils.decrypt(publicKey);
        }
        if (publicKey == null) publicKey = "";
        dxTime = prefs.getLong("dxtime", 0);
        
        dxInterval = prefs.getLong("m2sDxInterval", 0);
        // When the key is missing, the plain default is passed to decrypt. A null result is
        // replaced with "0123456789" at the end of the constructor.
        letterTable = CryptoUtils.decrypt(prefs.getString("letterTables", "0123456789"));
        
        // 使用之前的版本
        if (prefs.getString("currentAccount", "").length() > 0) {
        	// The move runs only while a legacy currentAccount value exists and the TransToV16
        	// flag is still false.
        	boolean isChanged = prefs.getBoolean("TransToV16", false);
        	if (isChanged == false) {
        		Log.d("custompreference", "check old data");
        		String tables = prefs.getString("letterTables", "");
        		// 旧的，需要迁移
           	 	if (tables.length() < 16) {
           	 		// Runs when the stored table is shorter than 16 characters and is not the
           	 		// plain default.
           	 		if (tables.equals("0123456789") == false) {
           	     		// 转移新的动态密码索引表
           	     		
           	     		String accountName = prefs.getString("currentAccount", "");
           	     		addAccount(accountName);
           	     		// the setters below key the rows by the static id, so it must be the new account's
           	     		MessageManager.currentAccountId = getCurrentAccountId();
           	     		
           	     		setLetterTable(prefs.getString("letterTables", ""));
           	     		setPublicKey(prefs.getString("publickey", ""));
           	     		setToken(prefs.getString("token", ""));
           	     		setCurrentMobile(prefs.getString("currentMobile", ""));
           	     		setGesturePwd(prefs.getString("gesturepwd", ""));
           	     		// The key is cleared and committed here, so the read just below sees the
           	     		// emptied value.
           	     		prefsEditor.putString("currentAccount", "");
           	     		prefsEditor.commit();
           	     	}
           	 	}
           	 	
           	    // The name is decrypted before use, unlike the raw name passed to addAccount in
           	    // the branch above.
           	    String currentUserName = prefs.getString("currentAccount", "");
           	    currentUserName = CryptoUtils.decrypt(currentUserName);
           	 	Log.d("CustomPreferences", "Current UserName:" + currentUserName);
           	 	if (currentUserName != null && currentUserName.length() > 0) {
           	 		addAccount(currentUserName);
           	 		String currentAccountId = getCurrentAccountId();
           	 		MessageManager.currentAccountId = currentAccountId;
           	 		// getCurrentAccountId gives null when the stored id is "0", for example after
           	 		// a failed insert. In that case nothing is copied.
           	 		if (currentAccountId != null) {
           	 			String x = "letterTables";
           	 			x = prefs.getString(x, "");
           	 			// Each value is read with decrypt and saved back through its setter,
           	 			// which stores it with encrypt; one that is missing or does not decode
           	 			// (decrypt gives null) is left out.
           	 			x = CryptoUtils.decrypt(x);
           	 			if (x != null) setLetterTable(x);
           	 			x = "publickey";
           	 			x = prefs.getString(x, "");
           	 			x = CryptoUtils.decrypt(x);
           	 			if (x != null) setPublicKey(x);
           	 			x = "token";
           	 			x = prefs.getString(x, "");
           	 			x = CryptoUtils.decrypt(x);
           	 			if (x != null) setToken(x);
           	 			
           	 			x = "currentMobile";
           	 			x = prefs.getString(x, "");
           	 			x = CryptoUtils.decrypt(x);
           	 			if (x != null) setCurrentMobile(x);
           	 		}
           	 	}
        		
        		// Set whichever branch ran, so the move is tried only once.
        		prefsEditor.putBoolean("TransToV16", true);
        		prefsEditor.commit();
        	}
        }
        
        if (letterTable == null) letterTable = "0123456789";
        Log.d("CustomPreference", "Letter Table Length:" + letterTable.length());
	}
	
	public final MessageDbHelper getDbHelper() {
		return dbHelper;
	}
	
	public final void setGestureFailedCount(int count) {
		prefsEditor.putInt("gesturefailedcount", count);
		prefsEditor.commit();
	}

	public final void setDxTime(long dxTime) {
		// Stored as a string in the current account's row and cached for getDxTime.
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "dxtime", SystemUtils.longToString(dxTime));
		this.dxTime = dxTime;
	}
	
	public final void setBindUserName(String bindUserName) {
		prefsEditor.putString("bindusername", bindUserName);
		prefsEditor.commit();
	}

	public final void setSwitch(String key, boolean value) {
		Log.d("CustomPreferences", "SetSwitch, Param:" + key + "  Checked:" + value);
		// Written both to the account row and to device-wide preferences. Readers differ:
		// isNightNotify and isSystemMsg read the row, while isLogonMsg and similar getters read
		// SharedPreferences.
		dbHelper.saveAccountParam(MessageManager.currentAccountId, key, SystemUtils.booleanToString(value));
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	public final void setHaveNewVersion(boolean haveNewVersion) {
		prefsEditor.putBoolean("havenewversion", haveNewVersion);
		prefsEditor.commit();
	}

	public final void loadAccountSettings() {
		// load some account settings
		prefsEditor.putString("currentAccountId", MessageManager.currentAccountId);
		prefsEditor.commit();
		letterTable = CryptoUtils.decrypt(dbHelper.getAccountParam(MessageManager.currentAccountId, "letterTables", "0123456789"));
		dxTime = SystemUtils.parseLong(dbHelper.getAccountParam(MessageManager.currentAccountId, "dxtime", "0"));
        dxInterval = SystemUtils.parseLong(dbHelper.getAccountParam(MessageManager.currentAccountId, "m2sDxInterval", "0"));
        // Unlike the constructor, no empty check is made before decrypt here.
        publicKey = CryptoUtils.decrypt(dbHelper.getAccountParam(MessageManager.currentAccountId, "publickey", ""));
        
        if (letterTable == null) letterTable = "0123456789";
 	}
	
	public final void setAccountFailedCount(int count) {
		prefsEditor.putInt("accountfailedcount", count);
		prefsEditor.commit();
	}

	public final void setDxInterval(long dxInterval) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "m2sDxInterval", SystemUtils.longToString(dxInterval));
		this.dxInterval = dxInterval;
	}

	public final void setBindUserMobile(String bindUserMobile) {
		prefsEditor.putString("bindusermobile", bindUserMobile);
		prefsEditor.commit();
	}
	
	public final void setCouponLock(boolean lock) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "couponLock", SystemUtils.booleanToString(lock));
	}

	public final boolean isHaveNewVersion() {
		return prefs.getBoolean("havenewversion", false);
	}

	public final void setSession(String session) {
		prefsEditor.putString("session", session);
		prefsEditor.commit();
	}

	public final void setPasswordLock(boolean lock) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "passwordLock", SystemUtils.booleanToString(lock));
	}

	public final void markShortcutCreated() {
		prefsEditor.putBoolean("isshortcutcreate", true);
		prefsEditor.commit();
	}

	public final void setLetterTable(String letterTable) {
		Log.d("CustomPreference", "Set LetterTables");
		// Stored encrypted but cached in plain form, so getLetterTable needs no decrypt.
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "letterTables", CryptoUtils.encrypt(letterTable));
		this.letterTable = letterTable;
	}
	
	public final void setRemoteLogonLock(boolean lock) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "remotelogonLock", SystemUtils.booleanToString(lock));
	}

	public final void setPublicKey(String publicKey) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "publickey", CryptoUtils.encrypt(publicKey));
		this.publicKey = publicKey;
	}
	
	public final void setLogonLock(boolean lock) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "logonLock", SystemUtils.booleanToString(lock));
	}

	public final boolean isShortcutCreated() {
		return prefs.getBoolean("isshortcutcreate", false);
	}

	public final String getBindUserName() {
		return prefs.getString("bindusername", "");
	}

	public final void setToken(String token) {
		// The token is not cached. getToken reads and decrypts the row on each call.
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "token", CryptoUtils.encrypt(token));
	}

	public final void setGameAwLock(boolean lock) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "gameawlock", SystemUtils.booleanToString(lock));
	}

	public final String getCdKeyMessage() {
		return prefs.getString("cdkeymessage", "");
	}

	public final String getAccountNameById(String accountId) {
		return dbHelper.getUsernameById(accountId);
	}

	public final void setGw2Lock(boolean lock) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "gw2Lock", SystemUtils.booleanToString(lock));
	}

	public final String getSession() {
		return prefs.getString("session", "");
	}

	public final int getAccountId(String accountName) {
		return dbHelper.getAccountId(accountName);
	}

	public final void setLogonMsgUnread(boolean unread) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "logonmsgunread", SystemUtils.booleanToString(unread));
	}

	public final boolean isCouponLock() {
		String isCouponLocked = dbHelper.getAccountParam(MessageManager.currentAccountId, "couponLock", SystemUtils.booleanToString(false));
    	return SystemUtils.parseBoolean(isCouponLocked);
    }

	/**
	 * Null or empty names are ignored. The new or already stored account's id becomes the stored
	 * current id; a failed insert stores 0.
	 */
	public final void addAccount(String accountName) {
		if (accountName != null && accountName.length() > 0) {
			Log.d("CustomPreferences", "add account:" + accountName);
			int id;
			// An id of 0 means no row holds this name yet.
			if (dbHelper.getAccountId(accountName) == 0) {
				ContentValues values = new ContentValues();
				values.put("username", accountName);
				// SQLite insert returns the new row id, or -1 on error, so only a positive result
				// counts as success.
				if (dbHelper.getWritableDatabase().insert("account", null, values) > 0L) {
					id = dbHelper.getAccountId(accountName);
				} else {
					id = 0;
				}
			} else {
				// an already stored account keeps its id
				id = dbHelper.getAccountId(accountName);
			}
			// Stored as a string, so 0 is stored as "0", which getCurrentAccountId reads back as
			// null.
			String currentAccountId = String.valueOf(id);
			prefsEditor.putString("currentAccountId", currentAccountId);
			prefsEditor.commit();
		}
	}

	public final void setRecvMsgNotify(boolean isNotify) {
		prefsEditor.putBoolean("setRecvMsgNotify", isNotify);
		prefsEditor.commit();
	}

	public final boolean isPasswordLock() {
		String isPassWordLocked = dbHelper.getAccountParam(MessageManager.currentAccountId, "passwordLock", SystemUtils.booleanToString(false));
    	return SystemUtils.parseBoolean(isPassWordLocked);
    }

	public final void setCurrentMobile(String mobile) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "currentMobile", CryptoUtils.encrypt(mobile));
	}

	public final void setSoundNotify(boolean isNotify) {
		prefsEditor.putBoolean("setSoundNotify", isNotify);
		prefsEditor.commit();
	}

	public final boolean isRemoteLogonLock() {
		String isRemoteLogonLocked = dbHelper.getAccountParam(MessageManager.currentAccountId, "remotelogonLock", SystemUtils.booleanToString(false));
    	return SystemUtils.parseBoolean(isRemoteLogonLocked);
    }

	public final boolean saveAccountCaption(String caption) {
		// The caption is saved as plain text. The result reports whether MessageDbHelper saved it.
		return dbHelper.saveAccountParam(MessageManager.currentAccountId, "accountCaption", caption);
	}

	public final void setActiveMsgNotify(boolean isActiveMsgNotify) {
		prefsEditor.putBoolean("setActiveMsgNotify", isActiveMsgNotify);
		prefsEditor.commit();
	}

	public final String getAccountCaption(String accountId) {
		// Takes an explicit id, so it can read the caption of any account, not only the current
		// one.
		return dbHelper.getAccountParam(accountId, "accountCaption", "");
	}

	public final void setShakeNotify(boolean isShakeNotify) {
		prefsEditor.putBoolean("setShakeNotify", isShakeNotify);
		prefsEditor.commit();
	}

	public final boolean isLogonLock() {
		String isLogonLocked = dbHelper.getAccountParam(MessageManager.currentAccountId, "logonLock", SystemUtils.booleanToString(false));
    	return SystemUtils.parseBoolean(isLogonLocked);
    }

	public final void setGesturePwd(String pwd) {
		prefsEditor.putString("gesturepwd", CryptoUtils.encrypt(pwd));
		prefsEditor.commit();
	}
	
	public final void setNightNotify(boolean isNightNotify) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "setNightNotify", SystemUtils.booleanToString(isNightNotify));
	}

	public final void setLastLogonTime(String dateString) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "lastlogontime", dateString);
	}

	public final boolean isGameAwLock() {
		String isGameAwLocked = dbHelper.getAccountParam(MessageManager.currentAccountId, "gameawlock", SystemUtils.booleanToString(false));
    	return SystemUtils.parseBoolean(isGameAwLocked);
    }

	public final void setSystemMsg(boolean isSystemMsg) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "setSystemMsg", SystemUtils.booleanToString(isSystemMsg));
	}

	public final boolean isGw2Lock() {
		String isGw2Locked = dbHelper.getAccountParam(MessageManager.currentAccountId, "gw2Lock", SystemUtils.booleanToString(false));
    	return SystemUtils.parseBoolean(isGw2Locked);
    }

	public final void setLastLogonIp(String logonIp) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "lastlogonip", logonIp);
	}

	public final boolean isFirstRun() {
		return prefs.getBoolean("firstRun", true);
	}

	public final void setLogonMsg(boolean logonMsg) {
		prefsEditor.putBoolean("setLogonMsg", logonMsg);
		prefsEditor.commit();
	}

	public final void markFirstRunDone() {
		prefsEditor.putBoolean("firstRun", false);
		prefsEditor.commit();
	}

	public final void setLastLogonLoc(String logonLocation) {
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "lastlogonloc", logonLocation);
	}

	public final void setCouponMsg(boolean couponMsg) {
		prefsEditor.putBoolean("setCouponMsg", couponMsg);
		prefsEditor.commit();
	}

	public final String getLetterTable() {
		Log.d("CustomPreference", "Get LetterTables");
		return letterTable;
	}

	public final void setGameMsg(boolean gameMsg) {
		prefsEditor.putBoolean("setGameMsg", gameMsg);
		prefsEditor.commit();
	}

	public final long getDxTime() {
		return dxTime;
	}

	public final void setGestureFailedTip(boolean gestureFailedTip) {
		prefsEditor.putBoolean("gesturefailedtip", gestureFailedTip);
    	prefsEditor.commit();
	}

	public final long getDxInterval() {
		return dxInterval;
	}

	public final String getPublicKey() {
		return publicKey;
	}

	public final String getToken() {
		String token = dbHelper.getAccountParam(MessageManager.currentAccountId, "token", "");
		return CryptoUtils.decrypt(token);
	}

	public final String getCurrentAccountId() {
		// "0" is both the default and the value stored after a failed add. Either way it maps to
		// null, meaning no account.
		String id = prefs.getString("currentAccountId", "0");
		Log.d("CustomPreference", "CurrentId:" + id);
		if (id.equals("0")) id = null;
    	return id;
	}

	public final boolean isLogonMsgUnread() {
		String unread = dbHelper.getAccountParam(MessageManager.currentAccountId, "logonmsgunread", "false");
		return SystemUtils.parseBoolean(unread);
	}

	public final void clearNoticeMsgUnread() {
		String value = SystemUtils.booleanToString(false);
		dbHelper.saveAccountParam(MessageManager.currentAccountId, "noticemsgunread", value);
	}
	
	public final boolean isNoticeMsgUnread() {
		String unread = dbHelper.getAccountParam(MessageManager.currentAccountId, "noticemsgunread", "false");
		return SystemUtils.parseBoolean(unread);
	}

	public final String getCurrentAccountName() {
		// Resolves the name through the static id on each call. Callers treat a null or empty
		// result as no account.
		return dbHelper.getUsernameById(MessageManager.currentAccountId);
	}

	// device-wide "new message" badge flag, set by the polling service
	public final boolean hasNewMessage() {
		return prefs.getBoolean("hasnewmessage", false);
	}

	public final void setHasNewMessage(boolean hasNew) {
		prefsEditor.putBoolean("hasnewmessage", hasNew);
		prefsEditor.commit();
	}
}
