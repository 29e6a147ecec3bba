/*
 * Keeps the current account's in-memory lists of messages, logon logs and recommended apps, and
 * connects them to local storage and network requests. init must run before anything else. It
 * creates the storage folders and the lists, builds PreferenceStore and takes its MessageDbHelper,
 * reads the current account id into the static field, then loads and sorts the lists. Request
 * methods hand a callback that holds this manager and the caller's Handler to a sender class. They
 * return at once when no account name is found. Account changes go through switchAccount or
 * deleteAccount, which update the static id before reloading settings and lists.
 */
package com.vellavik.kzsecprotect.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;

import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.network.FileDownloader;
import com.vellavik.kzsecprotect.network.PushSender;
import com.vellavik.kzsecprotect.network.TrackingHelper;
import com.vellavik.kzsecprotect.network.TsidSender;
import com.vellavik.kzsecprotect.utils.DynamicWord;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the in-memory message, logon-log and app lists for the current account.
 * currentAccountId is static and shared with PreferenceStore, which keys every per-account row by
 * it. A null id means no account is selected.
 */
public final class MessageManager {
	/**
	 * Raw lists: messages holds items with a null ip and logonLogs holds items with an ip, which
	 * is how deleteMessage tells them apart. Both are kept in MessageTimeComparator order by
	 * sortMessages.
	 */
	List messages;
	List logonLogs;
	List apps;
	MessageDbHelper dbHelper;
	PreferenceStore prefsManager;
	private String deviceId;
	private String iconPath;
	private String updatePath;
	/**
	 * Updated only when checkAndSync actually sends a push request.
	 */
	private long lastSyncTime = 0;
	/**
	 * Written by recordSendTime and read by getRemainingSeconds to throttle code requests.
	 */
	long lastSendTime;
	private boolean ready = false;
	
	/**
	 * String form of the account row id. PreferenceStore reads it for every per-account get and
	 * set, so it must already name the right account before any of those calls.
	 */
	public static String currentAccountId = null;
	
	/**
	 * When the target SDK is 23 or higher, init is skipped here, and the lists, dbHelper and
	 * prefsManager stay null until the caller calls init.
	 */
	public MessageManager(Context context) {
		
		// only when the target SDK is below 23
		ApplicationInfo applicationInfo = context.getApplicationInfo();
    	int targetSdkVersion = applicationInfo.targetSdkVersion;
    	if (targetSdkVersion < 23) {
    		init(context);
    	}
	}

	// adds a logon log unless one with the same id is already listed
	static void addLogonLog(MessageManager manager, MessageItem item) {
		// Linear scan by id, so adding n items one by one costs O(n²) comparisons.
		for (Object logonLog : manager.logonLogs) {
			if (((MessageItem) logonLog).getId() == item.getId()) {
				return;
			}
		}
		manager.logonLogs.add(item);
	}

	static void downloadIconIfMissing(String iconFile, String iconUrl, Handler handler) {
		// getIconFile maps a URL to the same file name every time, so an existing file means this
		// URL was already downloaded.
		if (!new File(iconFile).exists()) {
			new FileDownloader().downloadAsync(iconFile, iconUrl, handler);
		}
	}

	// adds a message unless one with the same id is already listed
	static void addMessage(MessageManager manager, MessageItem item) {
		for (Object message : manager.messages) {
			if (((MessageItem) message).getId() == item.getId()) {
				return;
			}
		}
		manager.messages.add(item);
	}

	public final void setCurrentMobile(String mobile) {
		prefsManager.setCurrentMobile(mobile);
	}
	
	final synchronized void sortMessages() { // the callbacks' threads sort both lists, often at once
		Collections.sort(messages, new MessageTimeComparator());
		Collections.sort(logonLogs, new MessageTimeComparator());
	}
	
	public final String getUpdatePath() {
		return this.updatePath;
	}
	
	public final void deleteMessage(int type, int msgId) {
		Log.d("KZSecProtectConstant", "delete message, Type:" + type + " msgid:" + msgId);
		// Type 0 looks in messages and updates msg rows stored under userid '0'. Any other type
		// looks in logonLogs and updates logonlog rows of the current account.
		if (type == 0) {
			for (Object message : messages) {
				MessageItem item = (MessageItem) message;
				if ((item.getIp() == null) && (item.getId() == msgId)) {
					ContentValues values = new ContentValues();
					// Sets isshow to "0", which hides the stored row but does not delete it.
					values.put("isshow", "0");
					dbHelper.getWritableDatabase().update("msg", values, "msgid=" + msgId + " and userid='0'", null);
					// The loop breaks right after remove, so the for-each iterator never advances
					// over the changed list and no ConcurrentModificationException is thrown.
					messages.remove(item);
					break;
				}
			}
		}
		else {
			for (Object message : logonLogs) {
				MessageItem item = (MessageItem) message;
				if ((item.getIp() != null) && (item.getId() == msgId)) {
					String accountId = MessageManager.currentAccountId;
					ContentValues values = new ContentValues();
					values.put("isshow", "0");
					dbHelper.getWritableDatabase().update("logonlog", values, "msgid=" + msgId + " and userid=" + accountId, null);
					logonLogs.remove(item);
					break;
				}
			}
		}
	}
	
	public final void init(Context context) {
		
		updatePath = SystemUtils.getStoragePath(context);
		updatePath += "/kzsec/updater/";
		
		// The lists come into existence only here, so add, sort and get calls need init to have
		// run first.
		messages = new ArrayList();
		logonLogs = new ArrayList();
		apps = new ArrayList();
		
		File updateDir = new File(updatePath);
		Log.d("KZSecProtectConstant", "Path:" + updatePath);
    	if (updateDir.exists() == false)
    		updateDir.mkdirs();
    	
    	iconPath = SystemUtils.getStoragePath(context);
		iconPath += "/kzsec/icon/";
    	File iconDir = new File(iconPath);
    	if (iconDir.exists() == false)
    		iconDir.mkdirs();
    	
    	// Building PreferenceStore opens the database and may migrate old preference data, which
    	// can set currentAccountId. The id is therefore read back only after this step.
    	prefsManager = new PreferenceStore(context);
		dbHelper = prefsManager.getDbHelper();
		deviceId = SystemUtils.getDeviceId(context);
		TrackingHelper.initialize(context);
		
		currentAccountId = prefsManager.getCurrentAccountId();
		// Apps load whether or not an account is selected.
		dbHelper.loadApps(this, apps);
		// Messages and logon logs load only when an account is selected; apps always load.
		if (currentAccountId != null && currentAccountId.length() > 0) {
	   	 	String username = prefsManager.getCurrentAccountName();
	   	 	dbHelper.loadLogonLogs(currentAccountId, username, logonLogs);
	   	 	dbHelper.loadMessages(messages);
		}
		// Apps are ordered by AppIdComparator; messages and logon logs are ordered by time through
		// sortMessages.
		Collections.sort(apps, new AppIdComparator());
		sortMessages();
		
		DynamicWord.loadNativeLibrary();
		Log.d("KZSecProtectconstant", "PATH:" + SystemUtils.getStoragePath(context));
	}
	
	private String notifyType;
	private String notifyToken;

	public final void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	// NotifyType and NotifyToken of the pending web logon, kept by WebNotifyCallback
	public final String getNotifyType() {
		return notifyType;
	}

	public final String getNotifyToken() {
		return notifyToken;
	}

	public final void loadAccounts(List accounts) {
		dbHelper.loadAccounts(accounts);
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	private long lastRefreshTime = 0;
	/**
	 * Throttled by time. For example, if the last refresh was 4 s ago and the interval is larger,
	 * it returns false and sends nothing. It also returns false when no account name resolves.
	 */
	public final boolean refreshApps(Handler handler) {
		// 10 sec
		if (System.currentTimeMillis() - lastRefreshTime < KZSecProtectConstant.MESSAGE_REQUEST_INTERVAL) {
			return false;
		}
		else if (prefsManager.getCurrentAccountName() == null || prefsManager.getCurrentAccountName().length() == 0) {
        	return false;
        }
		// The time is stored before the request is sent, so a request that fails still blocks a
		// retry until the interval has passed.
		lastRefreshTime = System.currentTimeMillis();
		
		TsidSender sender = new TsidSender();
		// The list is emptied before the request goes out, so readers see no apps until new ones
		// are added.
		apps.clear();
		sender.send("0", new AppListCallback(this, handler));
		return true;
	}
	
	public final List getApps() {
		return apps;
	}

	public final void checkWebLogon(Handler handler) {
		if (prefsManager.getCurrentAccountName() == null || prefsManager.getCurrentAccountName().length() == 0) {
        	return;
        }
		AccountApi accountApi = new AccountApi();
		// Sends the current id, the token and the account name. WebNotifyCallback records the
		// result through setNotifyType and setNotifyToken.
		accountApi.checkState(new WebNotifyCallback(this, handler), currentAccountId, getToken(), prefsManager.getCurrentAccountName());
	}

	public final void setNotifyToken(String notifyToken) {
		this.notifyToken = notifyToken;
	}

	public final String getIconFile(String iconUrl) {
		// The icon path is iconPath plus the MD5 of the URL plus ".png", so each URL has one file
		// under /kzsec/icon/.
		return iconPath + SystemUtils.md5(iconUrl) + ".png";
	}

	public final void fetchLogonLogs(Handler handler) {
		if (prefsManager.getCurrentAccountName() == null || prefsManager.getCurrentAccountName().length() == 0) {
        	return;
        }
		AccountApi accountApi = new AccountApi();
		accountApi.getLogonLog(new LogonLogCallback(this, handler), currentAccountId, getToken(), prefsManager.getCurrentAccountName());
	}

	public final boolean canAddAccount() {
		// True while the stored account count is strictly below MAX_BIND_ACCOUNT_COUNT.
		return dbHelper.getAccountCount() < KZSecProtectConstant.MAX_BIND_ACCOUNT_COUNT;
	}

	public final boolean isReady() {
		return ready;
	}

	
    /**
     * Returns true whenever an account name resolves, even when active notify is off and no
     * request is sent. It returns false only when there is no account.
     */
    public final boolean checkAndSync(Handler handler) {
        boolean isStarted = false;
        if (prefsManager.getCurrentAccountName() == null || prefsManager.getCurrentAccountName().length() == 0) {
        	return isStarted;
        }
        
        if (prefsManager.isActiveMsgNotify() == true) {
        	lastSyncTime = System.currentTimeMillis();
        	PushSender sender = new PushSender();
        	// Passes the highest stored message id, so the server can return only newer messages.
        	sender.send(dbHelper.getMaxMsgId(), new MessageCallback(this, handler), currentAccountId);
        }
        isStarted = true;
        
        return isStarted;
    }

	public final boolean hasAccount(String accountName) {
		// The name is lower-cased and trimmed, the same way switchAccount stores it. getAccountId
		// returns 0 for a missing name, so only a positive id counts.
		int accountId = dbHelper.getAccountId(accountName.toLowerCase().trim());
		return accountId > 0;
	}

	public final List getMessages() {
		return messages;
	}

	public final void switchAccount(String accountName) {
		String normalizedName = accountName.toLowerCase().trim();
		// addAccount inserts the name if it is new and stores its id as the preference's current
		// id.
		prefsManager.addAccount(normalizedName);

		int id = dbHelper.getAccountId(normalizedName);
		String accountId = String.valueOf(id);
		Log.d("CustomPreference", "CurrentAccountID:" + id);
    	// The static id must change before loadAccountSettings, which reads it to choose the
    	// account's rows.
    	currentAccountId = accountId;
    	
    	prefsManager.loadAccountSettings();
		
		// The lists are cleared and reloaded for the new account, then re-sorted.
		messages.clear();
    	logonLogs.clear();
    	dbHelper.loadMessages(messages);
    	dbHelper.loadLogonLogs(currentAccountId, accountName, logonLogs);
    	sortMessages();
	}

	public final List getLogonLogs() {
		return logonLogs;
	}

	public final int getRemainingSeconds() {
		// For example, if sendTime is 12,500 ms ahead of now, integer division gives 12. Once
		// sendTime has passed, the result is 0.
		long sendTime = this.lastSendTime + KZSecProtectConstant.DEFAULT_GET_CODE_INTERVAL;
    	if (sendTime > System.currentTimeMillis()) {
    		long remain = sendTime - System.currentTimeMillis();
    		remain /= 1000;
    		return (int) remain;
    	}
    	return 0;
	}

	public final void setSession(String session) {
		prefsManager.setSession(session);
		Log.e("KZSecProtectConstant", "Set Session");
	}

	public final void recordSendTime() {
		this.lastSendTime = System.currentTimeMillis();
	}

	public final void setToken(String token) {
		prefsManager.setToken(token);
	}

	public final String getCurrentAccountName() {
		return prefsManager.getCurrentAccountName();
	}

	public final String getAccountNameById(String accountId) {
		return prefsManager.getAccountNameById(accountId);
	}

	public final String getCurrentMobile() {
		return prefsManager.getCurrentMobile();
	}

	public final void deleteAccount(String accountId) {
		// Checked before the rows are removed, while the id can still be compared.
		boolean isCurrentAccount = accountId.equals(currentAccountId);
		// Removes the account's parameter, account, logon-log and message rows.
		dbHelper.getWritableDatabase().delete("accountparam", "userid=" + accountId, null);
		dbHelper.getWritableDatabase().delete("account", "id=?", new String[]{accountId});
		dbHelper.getWritableDatabase().delete("logonlog", "userid=" + accountId, null);
		dbHelper.getWritableDatabase().delete("msg", "userid=" + accountId, null);
		// If the deleted account was current, switch to the first remaining name, or clear the id
		// and the lists when none is left.
		if (isCurrentAccount == true) {
			String name = dbHelper.getFirstUsername();
			if (name != null)
				switchAccount(name);
			else {
				currentAccountId = null;
				prefsManager.loadAccountSettings();
				messages.clear();
				logonLogs.clear();
			}
		}
	}

	public final String getSession() {
		return prefsManager.getSession();
	}

	public final String getToken() {
		// Without a selected account the token is "", and no per-account row is read.
		if (currentAccountId != null)
			return prefsManager.getToken();
		else
			return "";
	}
	
	public final String getDeviceId() {
		return deviceId;
	}

	public final PreferenceStore getPreferenceStore() {
		return prefsManager;
	}
}
