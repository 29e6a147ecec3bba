/*
 * Holds the app-wide constants and the shared runtime state for the current account: storage
 * paths, the in-memory notice, logon and application lists, request throttle timestamps and access
 * to preferences. init creates the directories and lists, fills the lists from MessageDB for the
 * stored current account and sorts them, so the getters return ready lists. Server fetches go
 * through request objects whose callbacks parse JSON, write rows to MessageDB, merge items into
 * the lists and report to the caller's Handler with R.id message codes. setCurrentAccount and
 * deleteAccountById rebuild the lists when the current account changes, and the static
 * mCurrentUserId keys the per-account database reads.
 */
package com.vellavik.kzsecprotect.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.RequestDataCallback;
import com.vellavik.kzsecprotect.network.AppRequest;
import com.vellavik.kzsecprotect.network.FileDownloader;
import com.vellavik.kzsecprotect.network.InterfaceRequest;
import com.vellavik.kzsecprotect.network.MessageRequest;
import com.vellavik.kzsecprotect.network.PageStatistics;
import com.vellavik.kzsecprotect.utils.DynamicWord;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KZSecProtectConstant {
	
	public static final String BROADCAST_MESSAGE_ACTION="android.intent.action.kzsecservice";
	/**
	 * The long factor keeps the product, 2,592,000,000 ms, from overflowing int, whose limit is
	 * about 2,147,000,000.
	 */
	public static final long RELOGON_TIME_STAMP=1000L*60*60*24*30; //30 days
	   
	/**
	 * Upper bound checked by isCanAddAccount: once 5 accounts are stored, adding another is
	 * refused.
	 */
	public static final int MAX_BIND_ACCOUNT_COUNT=5;
		
	/**
	 * Cooldown of 60 s in ms between verification code requests, measured from
	 * mLastGetCodeTimeStamp in getCodeLeaveTimeInterval.
	 */
	public static final int DEFAULT_GET_CODE_INTERVAL=1000*60;		
	public static final String UPDATE_URL_STRING="http://k.vendor.example/updater/update.xml";
	public static final String CUSTOM_PREFERENCES="kzProtectPerferences";
    public static final int KZSEC_NOTIFY_ID = 0x14;
	public static final String REQUEST_INTERFACE_URL="http://api.vendor.example/app/android?";
	public static final String REGISTER_URL="http://3g.vendor.example/?validated=true#acc_box";
	public static final String APPLICATION_REQEUST_URL="http://msgapi.vendor.example/Interface/yytj.php?";
	public static final String MESSAGE_REQUEST_URL="http://msgapi.vendor.example/Interface/tuisong.php?";
	public static final String FEEDBACK_REQUEST_URL="http://msgapi.vendor.example/Interface/fankui.php?";
	public static final String STATISTICS_URL="http://msgapi.vendor.example/Interface/yonghu.php?";
	public static final String SETTING_HELP_URL="http://k.vendor.example/help.html";
	public static final String USER_LICENSE_URL="http://k.vendor.example/license.html";
	public static final String FORGET_PASSWORD_URL="http://3g.vendor.example/?validated=true#findpwd_box";	
	/**
	 * A 10 s throttle used by both needRequestMessage and getNewAppFromSvr.
	 */
	public static final int MESSAGE_REQUEST_INTERVAL=1000*10;
	
	public static final String QRCODE_VALID_PREV_URL="http://k.vendor.example";
	public static final String QRCODE_VALID_SEP_STRING="?";
	
	/**
	 * Type selector for deleteMessage: NOTICE targets mMessageList, and any other value targets
	 * mLogonList.
	 */
	public static final int MESSAGE_CENTER_TYPE_NOTICE=0x00;
	public static final int MESSAGE_CENTER_TYPE_LOGON=0x01;	
	
	//start activity
	public static final int START_ACTIVITY_GUID=0x01;
	public static final int START_ACTIVITY_MAIN=0x02;
	public static final int START_ACTIVITY_LOGON=0x03;
	public static final int START_ACTIVITY_GESTURE=0x04;
	public static final int START_ACTIVITY_FORGET_GESTURE=0x05;
	public static final int START_ACTIVITY_MAIN_MODIFY=0x06;
	
	public static final String GESTURE_SOURCE_ID_PARAM="gesturesource";
	public static final int GESTURE_SOURCE_ID_MAIN=0x01;
	public static final int GESTURE_SOURCE_ID_SET=0x02;
	public static final int GESTURE_SOURCE_ID_PASSWORD=0x03;
	
	/**
	 * Static, so it is shared by all instances and readable without one; init, setCurrentAccount
	 * and deleteAccountById are where it changes here. Null or empty means no account is selected.
	 */
	public static String mCurrentUserId=null;
	
	//message net connection state
	public static final int CONNECTION_STATE_NOCONNECT=0x00;
	public static final int CONNECTION_STATE_MOBILE=0x1;
	public static final int CONNECTION_STATE_WIFI=0x2;
	
	//request result codes
	public static final int REQUEST_ERROR_SUCC=0;
	public static final int REQUEST_ERROR_FAILED=1;
	public static final int REQUEST_ERROR_NETWORK=2;
	
	private List<MessageItem> mMessageList;
	private List<ApplicationItem> mAppList;
    private CustomPreferences mPreferences;
    private MessageDB mMessageDB;
    private String mDeviceID;
    private String mChannelId;
    private String mUpdaterPath; 
    private String mIconPath;
    /**
     * Time in ms of the last message and app request; starting at 0 lets the first request pass
     * the throttle at once.
     */
    private long mPreMessageRequestTime=0;
    private long mPreAppRequestTime=0;
    private List<MessageItem> mLogonList;
    
    private boolean mRegReceiverFlag=false;
    
    /**
     * Time in ms of the last verification code request; it stays 0 until setGetCodeTimeStamp runs,
     * which makes the remaining wait 0.
     */
    long mLastGetCodeTimeStamp;
    public static final int ACCOUNT_SAFE_FUN_SEQ_LOGON_LOCK=0x00;
    public static final int ACCOUNT_SAFE_FUN_SEQ_REMOTE_LOCK=0x01;
    public static final int ACCOUNT_SAFE_FUN_STATIC_PWD_LOCK=0x02;
    public static final int ACCOUNT_SAFE_FUN_SEQ_MODIFY_PWD=0x03;
    
    public static final int SETTING_FUN_SEQ_MESSAGE_SETTING=0x00;
    public static final int SETTING_FUN_SEQ_MESSAGE_CENTER=0x01;
    public static final int SETTING_FUN_SEQ_OPNE_LOCK=0x02;
    public static final int SETTING_FUN_SEQ_APPLICATION=0x03;
    public static final int SETTING_FUN_SEQ_FEEDBACK=0x04;
    public static final int SETTING_FUN_SEQ_CHECK_VERSION=0x05;
    public static final int SETTING_FUN_SEQ_HELP=0x06;
    public static final int SETTING_FUN_SEQ_ABOUT=0x07;
    
    public static final String SERVER_RES_ERROR_CODE_SESSION_FAILED="-100";
    public static final String SERVER_RES_ERROR_CODE_TOKEN_FAILED="-200";
    
    public static final String INTENT_PUT_PARAM_QRCODE_URL="qrcodeUrl";
    public static final String WEB_ACTIVITY_URL_PARAM="url";
    public static final String WEB_ACTIVITY_CAPTION_PARAM="caption";
    public static final String INTENT_PUT_PARAM_MESSAGE_TYPE="messagetype";
    public static final String INTENT_PUT_PARAM_EMAIL="email";
    public static final String INTENT_PUT_PARAM_VALID_CODE_TYPE="validtype";
    public static final String INTENT_PUT_PARAM_MOBILE="mobile";
    public static final String INTENT_PUT_PARAM_MAIN_TAB="initmaintab";
    
    public static final long VIBRATOR_INTERVAL=1000;
    
    /**
     * All setup runs in init, so the lists, paths and preferences exist as soon as construction
     * returns.
     */
    public KZSecProtectConstant(Context context) {
    	init(context);
    }
    
    /**
     * The lists must exist before MessageDB fills them, and mCurrentUserId must be read from
     * preferences before the per-account message loads, which run only when it is non-empty.
     * Sorting comes last so messages start newest first and apps highest id first.
     */
    public  void init(Context context){ 
    	mUpdaterPath=SystemUtils.getStoragePath(context);
    	mUpdaterPath=mUpdaterPath+"/kzsec/updater/";
    	mMessageList=new ArrayList<MessageItem>();
    	mLogonList=new ArrayList<MessageItem>();
    	mAppList=new ArrayList<ApplicationItem>();
    	
    	File mkdirs=new File(mUpdaterPath);
    	Log.d("KZSecProtectConstant","Path:" + mUpdaterPath);
    	// mkdirs also creates missing parent directories, so the whole updater path exists
    	// afterwards; its boolean result is not checked.
    	if(mkdirs.exists()==false){
    		mkdirs.mkdirs();
    	}
    	
    	mIconPath=SystemUtils.getStoragePath(context);
    	mIconPath=mIconPath+"/kzsec/icon/";
    	mkdirs=new File(mIconPath);
    	if(mkdirs.exists()==false){
    		mkdirs.mkdirs();
    	}
    	
        mPreferences=new CustomPreferences(context);
        mMessageDB=mPreferences.getMessageDb();
        mDeviceID=getDeviceId(context);
        
        PageStatistics.init(context);
        
        mCurrentUserId=mPreferences.getCurrentAccountId();
        mMessageDB.getAppList(this,mAppList);
	
        if(mCurrentUserId!=null && mCurrentUserId.length()>0){
        	String accountName=mPreferences.getCurrentAccount();
        	mMessageDB.getLogonMsgList(mCurrentUserId, accountName, mLogonList);
        	mMessageDB.getNewestMsgList(mCurrentUserId,0,mMessageList);	        	
        }
        
        Collections.sort(mAppList, new ComparatorAppValues());
    	sortMessageList();
    	
    	DynamicWord.loadNativeLibrary();
        
        Log.d("KZSecProtectconstant", "PATH:" + SystemUtils.getStoragePath(context));     
    }
    
    /**
     * Hashing the URL with md5 gives one stable name per icon URL, so the same icon always maps to
     * the same cached file and downloadIconFile can skip it.
     */
    public String getLocalFileNameByUrl(String url)
    {
    	String fileName=mIconPath+SystemUtils.md5(url)+".png";
    	return fileName;
    }
    
    public String getUpdaterPath()
    {
    	return mUpdaterPath;
    }
    
    private String getMaxMessageId()
    {
    	return mMessageDB.getMaxMessageId(mCurrentUserId);
    }
    
    /**
     * Linear scan for an item with the same id; a duplicate id is ignored so repeated server
     * replies do not add it twice. New items are appended at the end, so callers sort afterwards.
     */
    private void addMessageToList(MessageItem item)
    {
    	boolean findExist=false;
    	Iterator<MessageItem> iterator=mMessageList.iterator();
    	while(iterator.hasNext())
    	{
    		MessageItem mItem=iterator.next();
    		if(mItem.getId()==item.getId()){
    			findExist=true;
    			break;
    		}    		
    	}
    	
    	if(findExist==false){
    		mMessageList.add(item);
    	}
    }
    
    /**
     * Same duplicate-id check as addMessageToList, applied to the logon list.
     */
    private void addLogonMessageToList(MessageItem item)
    {
    	boolean findExist=false;
    	Iterator<MessageItem> iterator=mLogonList.iterator();
    	while(iterator.hasNext())
    	{
    		MessageItem mItem=iterator.next();
    		if(mItem.getId()==item.getId()){
    			findExist=true;
    			break;
    		}    		
    	}
    	
    	if(findExist==false){
    		mLogonList.add(item);
    	}
    }   
    
    /**
     * Stores the caller's list itself, so later changes through either reference affect both.
     */
    public void setAppList(List<ApplicationItem> list)
    {
    	mAppList=list;
    }
    
    public List<ApplicationItem> getAppList()
    {
    	return mAppList;
    }
    
    public String getChannelId(){
    	return mChannelId;
    }
    
    public void resetDefaultParams()
    {
    	
    }
    
    /**
     * Counts the accounts in the database; returns true only for 0 to 4 accounts.
     */
    public boolean isCanAddAccount()
    {
    	int accountCount=mMessageDB.getAccountCount();
    	if(accountCount<MAX_BIND_ACCOUNT_COUNT)
    		return true;
    	
    	return false;
    }
    
    /**
     * Starts an asynchronous download only when the file is missing, so an icon already cached is
     * not fetched again; the handler is passed to FileDownloader for its notifications.
     */
    private void downloadIconFile(String localFileName,String url,Handler handler)
    {
    	File path=new File(localFileName);
    	if(path.exists()==false){
    		FileDownloader downloader=new FileDownloader();
        	downloader.downloadAsync(localFileName,url, handler);
    	}
    }
    
    /**
     * Returns false without a request when under 10 s have passed since the last app request or no
     * account is set; otherwise it stamps the time, empties mAppList, starts the request and
     * returns true before any reply. The outcome arrives on the handler: receive_complete with
     * arg1 set to the count, or receive_failed with a fixed text in obj after reloading the cached
     * list. Example: a call 4 s after the previous one returns false.
     */
    public boolean getNewAppFromSvr(final Handler handler)
    {
    	long time=System.currentTimeMillis();
    	if((time-mPreAppRequestTime)>=KZSecProtectConstant.MESSAGE_REQUEST_INTERVAL 
    		&& getCurrentAccount()!=null && (getCurrentAccount().length()!=0)){
    		
        	// Stamped before sending, so a second call within 10 s is refused even while this
        	// request is pending or after it fails.
        	mPreAppRequestTime=System.currentTimeMillis();
        	AppRequest request=new AppRequest();
        	
        	// Cleared up front; each reply path either replaces it with a new list or refills it
        	// from MessageDB.
        	mAppList.clear();
        	request.requestNewApp("0", new RequestDataCallback(){

    				@Override
    				public void RecvResponse(int error, String accountId,
    						String response) {
    						if(error==KZSecProtectConstant.REQUEST_ERROR_SUCC &&
    					    		response!=null && SystemUtils.isValidJson(response)) {
    				    			JSONTokener jsonParser=new JSONTokener(response);
    				    			
    				    			try {
    									JSONObject json=(JSONObject)jsonParser.nextValue();
    									String err=json.getString("error");
    									// The server reports success with error "0"; the database
    									// table is cleared before the new items are written so it
    									// holds just the latest server list.
    									if("0".equals(err)){
    										//clear app list in database
    										mMessageDB.clearAppList();
    										List<ApplicationItem> tmpList=new ArrayList<ApplicationItem>();
    										
    										int nCount=json.getInt("count");    										
    										if(nCount>0)
    										{
    											JSONArray list=json.getJSONArray("MessageList");
        										for(int i=0;i<list.length();i++)
        										{
        											// The id and appsize fields arrive as strings and
        											// are parsed to int; the local icon name comes from
        											// getLocalFileNameByUrl so the download and the item
        											// point at the same file.
        											JSONObject item=(JSONObject)list.getJSONObject(i);
        											ApplicationItem msgItem=new ApplicationItem();
        											
        											int id=Integer.parseInt(item.getString("id"));
        											msgItem.setId(id);
        											msgItem.setAppName(item.getString("appname"));
        											msgItem.setAppDesc(item.getString("appintro"));
        											msgItem.setIconName(getLocalFileNameByUrl(item.getString("appimgageurl")));
        											downloadIconFile(msgItem.getIconName(), item.getString("appimgageurl"), handler);
        											msgItem.setDownloadUrl(item.getString("appdown"));
        											msgItem.setSize(Integer.parseInt(item.getString("appsize")));
        											
        											//add to list
        											tmpList.add(msgItem);
        											//add to database
        											mMessageDB.addApp(item.getString("id"), item.getString("appname"),item.getString("appimgageurl"),item.getString("appintro"),item.getString("appsize"),item.getString("appdown"));       											
        										}
    										}
    										
    										// Swapping in the filled list only at the end keeps
    										// mAppList empty, rather than partly filled, while
    										// items are parsed.
    										mAppList=tmpList;
        									Collections.sort(mAppList, new ComparatorAppValues());
    										Message msg=new Message();
    										msg.what=R.id.id_handler_application_receive_complete;
    										// arg1 carries the server's count field, not the array
    										// length.
    										msg.arg1=nCount;
    										handler.sendMessage(msg);
    									}else{
    										// On a server error the cached apps are reloaded into
    										// the emptied mAppList and re-sorted so the screen
    										// still has data.
    										mMessageDB.getAppList(KZSecProtectConstant.this,mAppList);
    										Collections.sort(mAppList, new ComparatorAppValues());
    										Message msg=new Message();
    										msg.what=R.id.id_handler_application_receive_failed;
        									String str="网络不给力，请检查网络后再试试吧";
        									
        									msg.obj=str;
        									handler.sendMessage(msg);
    									}
    								} catch (JSONException e) { 
    									e.printStackTrace();
    									mMessageDB.getAppList(KZSecProtectConstant.this,mAppList);
    									Collections.sort(mAppList, new ComparatorAppValues());
    									Message msg=new Message();
    									msg.what=R.id.id_handler_application_receive_failed;
            							String str="网络不给力，请检查网络后再试试吧";
            							msg.obj=str;
            							handler.sendMessage(msg);
    								} 
    					    	}else{    					    		
    					    		mMessageDB.getAppList(KZSecProtectConstant.this,mAppList);
									Collections.sort(mAppList, new ComparatorAppValues());
									Message msg=new Message();
									msg.what=R.id.id_handler_application_receive_failed;
        							msg.obj="网络不给力，请检查网络后再试试吧";
        							handler.sendMessage(msg);
    					    	}    					    	
    				}    			
        			
        		});
        	
        	return true;
    	}
    	
    	return false;
    }    
    
    private void sortMessageList()
    {
		Collections.sort(mMessageList, new ComparatorValues());
		Collections.sort(mLogonList, new ComparatorValues());
    }
    
    /**
     * Requires strictly more than 10 s, while getNewAppFromSvr accepts exactly 10 s; only
     * getNewMessageFromSvr updates mPreMessageRequestTime.
     */
    public boolean needRequestMessage()
    {
    	long time=System.currentTimeMillis();
    	if((time-mPreMessageRequestTime)>KZSecProtectConstant.MESSAGE_REQUEST_INTERVAL){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Notices are items without an IP and logon records are items with one, so each branch skips
     * entries of the other kind. The loop breaks right after removing through the list rather than
     * the iterator; continuing would throw ConcurrentModificationException. Only the first match
     * is removed, from both the list and MessageDB.
     */
    public void deleteMessage(int type,int msgId)
    {   	
    	Log.d("KZSecProtectConstant","delete message, Type:" + type+" msgid:" + msgId);
    	if(type==KZSecProtectConstant.MESSAGE_CENTER_TYPE_NOTICE)
    	{
			Iterator<MessageItem> iterator=mMessageList.iterator();
			while(iterator.hasNext()){
				MessageItem item=iterator.next();
				if(item.getIp()==null)
				{
					if(item.getId()==msgId){
						mMessageDB.deleteMessage(mCurrentUserId,msgId);
						mMessageList.remove(item);
						break;
					}
				}
			}
    	}else{
			Iterator<MessageItem> iterator=mLogonList.iterator();
			while(iterator.hasNext()){
				MessageItem item=iterator.next();
				if(item.getIp()!=null){
					if(item.getId()==msgId){
						mMessageDB.deleteLogonMessage(mCurrentUserId,msgId);
						mLogonList.remove(item);
						break;
					}
				}
			}        		    		
    	}    
    }
    
    /**
     * Does nothing without a current account. This reply uses capitalised keys such as Error and
     * MsgList, unlike the other server calls. Each entry is stored under the callback's accountId;
     * only entries that addLogonLog accepts become list items and are posted one by one as
     * receive_msg_item, then the list is resorted and receive_complete is sent.
     */
    public void getLogonLog(final Handler handler)
    {    	 
    	
    	if((getCurrentAccount()!=null) && (getCurrentAccount().length()!=0)){    		
        	InterfaceRequest req=new InterfaceRequest();
        	req.getLogonLog(new RequestDataCallback(){
				
				@Override
				public void RecvResponse(int error, String accountId, String response) {
					if(error==KZSecProtectConstant.REQUEST_ERROR_SUCC){ 							
							JSONTokener jsonParser=new JSONTokener(response);	
							try {
								JSONObject json=(JSONObject)jsonParser.nextValue(); 
								String err=json.getString("Error");
								if("0".equals(err))
								{
									try {										
										JSONArray MsgList=json.getJSONArray("MsgList");
										for(int i=0;i<MsgList.length();i++)
										{
											// Each entry has its own JSONException catch, so one
											// malformed entry is skipped and the rest of the array
											// is still processed.
											try {												
												JSONObject obj=MsgList.getJSONObject(i);
												String logonTime=obj.getString("LogonTime");
												String logonRegion=obj.getString("LogonRegion");
												String msgId=obj.getString("MsgId");
												String logonIp=obj.getString("LogonIP");
												String logonGameName=obj.getString("LogonGameName");												
												
												//save to database
												if(mMessageDB.addLogonLog(accountId,
														msgId, logonIp, logonRegion, logonGameName, logonTime) ){
													//add logonMsg to mLogonList
													MessageItem item=new MessageItem();
													int id=Integer.parseInt(msgId);
													item.setId(id);
													item.setTitle("登录提醒");
													item.setSource(logonGameName);
													item.setContent(MessageDB.getLogonLogContent(mPreferences.getCurrentAccount(), logonIp, logonRegion, logonGameName, logonTime));
													item.setTime(logonTime);
													// The receive time is taken from the local clock,
													// not from the server.
													item.setRecvTime(SystemUtils.getCurrentDateTime());	
													item.setRegion(logonRegion);
													item.setIp(logonIp);
													addLogonMessageToList(item);
													Message msg=Message.obtain(handler, R.id.id_handler_message_receive_msg_item, item);
													msg.sendToTarget();
												}
											} catch (JSONException e) { 
												e.printStackTrace();
											}
				        				}
										
										sortMessageList();
										Message msg=new Message();
	        							msg.what=R.id.id_handler_message_receive_complete;
	        							// arg1 is the full array length, counting entries
	        							// addLogonLog did not accept as well as new ones.
	        							msg.arg1=MsgList.length();
	        							handler.sendMessage(msg);
									} catch (JSONException e) { 
										e.printStackTrace();
										Message.obtain(handler, R.id.id_handler_message_receive_failed, "解析错误").sendToTarget();
									}									
								}else{
									// For a non-zero Error the server's code string itself goes to
									// the handler as obj.
									Message.obtain(handler, R.id.id_handler_message_receive_failed, err).sendToTarget();
								}
							} catch (JSONException e) { 
								e.printStackTrace();
								Message.obtain(handler, R.id.id_handler_message_receive_failed, "解析错误").sendToTarget();
							}						
					}else{
						 Log.d("KZSecProtectConstant","get logon error:" + error);
						 Message.obtain(handler, R.id.id_handler_message_receive_failed, "网络不给力，请检查网络后再试试吧").sendToTarget();
					}	
				}			
        		
        	},mCurrentUserId,this.getToken(),this.getCurrentAccount());    		    		
    	}
    }
    
    /**
     * Asks only for messages above the highest stored id for the current user, so only newer
     * notices come back. There is no interval check here, unlike getNewAppFromSvr;
     * needRequestMessage serves that. Returns true once the request starts and false when no
     * account is set.
     */
    public boolean getNewMessageFromSvr(final Handler handler)
    {
    	if((getCurrentAccount()!=null) && (getCurrentAccount().length()!=0)){
        	mPreMessageRequestTime=System.currentTimeMillis();
        	MessageRequest request=new MessageRequest();
        	request.requestNewMessage(this.getMaxMessageId(), new RequestDataCallback(){

				@Override
				public void RecvResponse(int error, String accountId, String response) {
					if(error==KZSecProtectConstant.REQUEST_ERROR_SUCC){ 							
							JSONTokener jsonParser=new JSONTokener(response);	
							try {
								JSONObject json=(JSONObject)jsonParser.nextValue(); 
								String err=json.getString("error");
								if("0".equals(err))
								{
									int nCount=json.getInt("count");
		        					if(nCount>0)
		        					{										
		        						JSONArray list=json.getJSONArray("MessageList");
		        						for(int i=0;i<list.length();i++)
		        						{
		        							JSONObject item=(JSONObject)list.getJSONObject(i);
		        							MessageItem msgItem=new MessageItem();
		        							int id=Integer.parseInt(item.getString("id"));
		        							msgItem.setId(id);
		        							msgItem.setTitle(item.getString("title"));
		        							msgItem.setUrl(item.getString("url"));
		        							msgItem.setContent(item.getString("content"));
		        							msgItem.setTime(item.getString("add_time"));
		        							// The server's add_time fills both the message time
		        							// and its receive time.
		        							msgItem.setRecvTime(item.getString("add_time"));
		        							msgItem.setSource(item.getString("source"));
		        							//save to database
		        							mMessageDB.addMsg(accountId, item.getString("id"),
		        												msgItem.getTitle(), msgItem.getSource(), 
		        												msgItem.getContent(), msgItem.getTime(), "", msgItem.getUrl());
		        							addMessageToList(msgItem);
		        							  		        							
		        							Message.obtain(handler, R.id.id_handler_message_receive_msg_item, msgItem).sendToTarget();  							
		        						}		        							
		        					}
									
									// Items were appended at the end, so sorting here restores
									// newest-first order.
									sortMessageList();
									Message msg=new Message();
        							msg.what=R.id.id_handler_message_receive_complete;
        							msg.arg1=nCount;
        							handler.sendMessage(msg);
								}else{
									Message msg=new Message();
        							msg.what=R.id.id_handler_message_receive_failed;
        							// If reason is missing, getString throws and the catch below
        							// sends the parse error text instead.
        							String str=json.getString("reason");
        							msg.obj=str;
        							handler.sendMessage(msg);
								}	
							} catch (JSONException e) { 
								e.printStackTrace();
								Message msg=new Message();
    							msg.what=R.id.id_handler_message_receive_failed;
    							String str="解析错误";
    							msg.obj=str;
    							handler.sendMessage(msg);
							}						
					}else{
						Message msg=new Message();
						msg.what=R.id.id_handler_message_receive_failed;
    					String str="网络不给力，请检查网络后再试试吧";
						msg.obj=str;
						handler.sendMessage(msg);
					}	
				}			
        		
        	},mCurrentUserId);
        	return true;
    	}
    	
    	return false;
    }
    
    public boolean getRegReceiveFlag(){
    	return this.mRegReceiverFlag;
    }
    
    public void setRegReceiveFlag(boolean flag){
    	mRegReceiverFlag=flag;
    }
    
    public List<MessageItem> getMessageList()
    {
    	return mMessageList;
    } 
    
    public List<MessageItem> getLogonMessageList()
    {
    	return mLogonList;
    }
 	
    private String getDeviceId(Context context) { 
		return SystemUtils.getDeviceId(context);
	}
 	
	/**
	 * Account ids from MessageDB count as found only when positive; 0 or less means the name is
	 * unknown.
	 */
	public boolean accountNameIsExists(String accountName)
	{
		int id=mMessageDB.getAccountId(accountName);
		if(id>0){
			return true;
		}
		
		return false;
	}
	
 	/**
 	 * Names are lowercased and trimmed before storing and lookup, so "Abc " and "abc" reach the
 	 * same account. The looked-up id becomes mCurrentUserId, then both lists are emptied, reloaded
 	 * for that id and resorted.
 	 */
 	public void setCurrentAccount(String account)
 	{ 		 		
 		String accountname=account.toLowerCase().trim();
 		mPreferences.setCurrentAccount(accountname);
 		int id=mMessageDB.getAccountId(accountname);
 		
 		String currentId=Integer.toString(id);
 		Log.d("CustomPreference","CurrentAccountID:" + id);
 		mCurrentUserId=currentId;
 		mPreferences.switchAccount();
 		//reload message lists for the new account
 		mMessageList.clear();
 		mLogonList.clear();
 		mMessageDB.getNewestMsgList(mCurrentUserId,0,mMessageList);
 		mMessageDB.getLogonMsgList(mCurrentUserId,account,mLogonList);
 		 		
 		sortMessageList();
 	}
 	
 	/**
 	 * Returns whole seconds left of the 60 s cooldown. Example: last request at T, now T+15,500
 	 * ms, so t is T+60,000, 44,500 ms remain and integer division gives 44. Once the time has
 	 * passed, or before any request, it returns 0.
 	 */
 	public int getCodeLeaveTimeInterval()
 	{
 		long t=mLastGetCodeTimeStamp+DEFAULT_GET_CODE_INTERVAL;
 		if(t>System.currentTimeMillis()){
 			return (int)((t-System.currentTimeMillis())/1000);
 		}
 		return 0;
 	}
 	
 	public void setGetCodeTimeStamp()
 	{
 		mLastGetCodeTimeStamp=System.currentTimeMillis();
 	}
 	
 	public String getCurrentAccount()
 	{
 		return mPreferences.getCurrentAccount();
 	}
 	
 	public void setCurrentMobile(String mobile)
 	{
 		mPreferences.setCurrentMobile(mobile);
 	}
 	
 	public String getCurrentMobile()
 	{
 		return mPreferences.getCurrentMobile();
 	}
 	
 	public void setSession(String session)
 	{
 		mPreferences.setSession(session);
 		Log.e("KZSecProtectConstant","Set Session");
 	}
 	
 	public void setToken(String token){
 		mPreferences.setToken(token);
 	}
 	
 	public String getSession()
 	{
 		return mPreferences.getSession();
 	}
 	
 	public String getTokenById(String accountId)
 	{
 		return mPreferences.getTokenByAccountId(accountId);
 	}
 	
 	public String getAccountNameById(String accountId)
 	{
 		return mPreferences.getAccountById(accountId);
 	}
 	
 	/**
 	 * If the deleted account was current, the first account left in the database becomes current
 	 * through setCurrentAccount; with none left, the id is cleared in memory and preferences and
 	 * both lists are emptied. Deleting any other account leaves the current state alone.
 	 */
 	public void deleteAccountById(String accountId)
 	{
 		boolean bSwitchNext=false;
 		if(accountId.equals(mCurrentUserId)){
 			bSwitchNext=true;
 		} 		
 		
 		mMessageDB.deleteAccountById(accountId);
 		
 		if(bSwitchNext)
 		{
 			String nextAccountName=mMessageDB.getTopAccountName();
 			if(nextAccountName!=null)
 				setCurrentAccount(nextAccountName);
 			else {
 				mCurrentUserId=null;
 				mPreferences.setCurrentAccountId(null);
 				mMessageList.clear();
 				mLogonList.clear();
 			}
 		}
 		
 	}
 	
 	/**
 	 * Returns an empty string, not null, when no account is selected.
 	 */
 	public String getToken(){
 		if(mCurrentUserId!=null)
 			return mPreferences.getToken();
 		else
 			return "";
 	}
 	
 	public String getDeviceId()
 	{
 		return mDeviceID;
 	}
 	
 	public CustomPreferences getPreferences()
 	{
 		return mPreferences;
 	}
 	
 	public void getAccountList(List<AccountItem> accountList)
 	{
 		mMessageDB.getAccountList(accountList);
 	}
 	
    /**
     * Orders messages newest first by their parsed time strings: the later time gets -1, so 10:05
     * sorts before 09:30. Equal times compare as 0 and Collections.sort is stable, so such items
     * keep their order.
     */
    public static final class ComparatorValues implements Comparator<MessageItem> {  
        public int compare(MessageItem  object1,MessageItem object2) { 
        	long m1 = SystemUtils.parseDateToMillis(object1.getTime()); 
        	long m2 = SystemUtils.parseDateToMillis(object2.getTime()); 
        	
        	int result = 0;
        	 
        	if(m1 < m2) 
        	result = 1; 
        	
        	if(m1> m2) 
        	result = -1; 
        	 
        	return result; 
        }
    }
    
    /**
     * Orders apps by descending id, so id 12 sorts before id 7; equal ids keep their relative
     * order.
     */
    public static final class ComparatorAppValues implements Comparator<ApplicationItem> {  
        public int compare(ApplicationItem  object1,ApplicationItem object2) { 
        	int m1 = object1.getId(); 
        	int m2 = object2.getId(); 
        	
        	int result = 0;
        	 
        	if(m1 > m2) 
        	result = -1; 
        	
        	if(m1< m2) 
        	result = 1; 
        	 
        	return result; 
        }
    }

    
}
