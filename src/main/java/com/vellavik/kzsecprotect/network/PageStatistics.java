/*
 * Reports page enter and leave events to a statistics server and does not wait for a result. init
 * must run first: it caches the device id, model, version code and a random session id in static
 * fields that every report reads. onResume and onPause turn an activity into a page name and call
 * entryPage or LeavePage, which tag the event "0" or "1". activityOperator signs the fields with
 * an MD5 digest and hands them to HttpNotifyThread, which sends a GET and only logs the reply.
 */
package com.vellavik.kzsecprotect.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PageStatistics
{
	private static String mSessionId;
	private static String mVersion;
	private static String mPhoneType;
	private static String mPhoneId;
	
	private static Context mContext;

	private static final String MD5_KEY = "&key=YOUR_SIGN_KEY";

	private static final String NOTIFY_URL = "http://msgapi.example/Interface/yonghu.php?";
	
	public static void init(Context context){
		mContext = context;
		mPhoneId = SystemUtils.getDeviceId(mContext);
		int verCode = 0;
		try {
			// If the package lookup fails, verCode stays 0 and the version is reported as "0".
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		mVersion = String.format("%d", verCode);
		UUID u = java.util.UUID.randomUUID();
		mSessionId = u.toString();
		mPhoneType = SystemUtils.getDeviceModel();
	}
	
	/**
	 * Replaces only the session id, so later events fall under a new session while the device
	 * fields keep the values init set.
	 */
	public static void initSession(){
		UUID u = java.util.UUID.randomUUID();
		mSessionId = u.toString();
	}

	public static void onResume(Context context){
		String str = context.toString();
		// Relies on the default Object.toString form name@hash:
		// "com.example.MainActivity@41a2b3c8" yields "MainActivity". A toString with no '@' makes
		// substring throw.
		str = str.substring(str.lastIndexOf(".") + 1, str.indexOf("@"));
		entryPage(str);
	}

	public static void onPause(Context context){
		String str = context.toString();
		str = str.substring(str.lastIndexOf(".") + 1, str.indexOf("@"));
		LeavePage(str);
	}

	public static void entryPage(String pageName){	
		activityOperator(pageName, "0");
	}

	public static void LeavePage(String pageName){
		activityOperator(pageName, "1");
	}

	private static void activityOperator(String pageName, String pageSign){
		List<NameValuePair> msgNames = new ArrayList<NameValuePair>();
		msgNames.add(new BasicNameValuePair("mobiletype", mPhoneType));
		msgNames.add(new BasicNameValuePair("sessionid", mSessionId));
		msgNames.add(new BasicNameValuePair("mobileid", mPhoneId));
		msgNames.add(new BasicNameValuePair("pagename", pageName));
		msgNames.add(new BasicNameValuePair("pagesign", pageSign));
		msgNames.add(new BasicNameValuePair("version", mVersion));
	
		// request signature: MD5 over the parameters followed by the shared key
		String key = String.format("mobileid=%s&mobiletype=%s&sessionid=%s&pagename=%s&pagesign=%s&version=%s%s", mPhoneId, mPhoneType, mSessionId, pageName, pageSign, mVersion, MD5_KEY);
		// The signed string puts the fields in a fixed order, mobileid first, which differs from
		// the list order above, so the server must rebuild it in this order. MD5_KEY brings its
		// own '&' separator. Fields left null because init never ran are written as "null".
		String md5 = SystemUtils.md5(key);
		msgNames.add(new BasicNameValuePair("sng", md5));
		HttpNotifyThread requestThread = new HttpNotifyThread(msgNames);
		requestThread.start();
	}

	/**
	 * Sends one report and ends. Nothing is returned to the caller, and failures are only printed.
	 */
	static class HttpNotifyThread extends Thread{
        private List<NameValuePair> mRequestParams;
        private boolean mPost = false;
        
        public HttpNotifyThread(List<NameValuePair> params){
        	mRequestParams = params;
        }
        
    	@Override
    	public void run() {
    		try {
    			HttpResponse httpResponse;
    			if(mPost){
    				HttpPost httpPost = new HttpPost(NOTIFY_URL);  
    				httpPost.setEntity(new UrlEncodedFormEntity(mRequestParams, HTTP.UTF_8));
    				httpResponse = new DefaultHttpClient().execute(httpPost);
    			}else{
    				String params = URLEncodedUtils.format(mRequestParams, "UTF-8");
    				String sample = new StringBuilder().append(NOTIFY_URL).append(params).toString();
    				HttpGet httpGet = new HttpGet(sample);
    				httpResponse = new DefaultHttpClient().execute(httpGet);
    			}
    			
    			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
    				String strResult = EntityUtils.toString(httpResponse.getEntity());
    				Log.d("Request", "response:" + strResult);
    			}			
    		}catch(MalformedURLException e){
    			e.printStackTrace();
    		}catch(IOException e){
    			e.printStackTrace();
    		}	       
    	}
    }
}
