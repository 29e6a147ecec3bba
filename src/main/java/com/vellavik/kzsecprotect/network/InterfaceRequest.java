/*
 * Sends the app's account and security API calls to one HTTP endpoint, each on its own worker
 * thread, and hands the outcome to a RequestDataCallback. Every public method packs its arguments
 * into name-value pairs under fixed server field names and passes them to HttpRequestThread, along
 * with a server method name, the caller's currentId and the callback. That thread adds a timestamp
 * and the method name, turns the pairs into JSON, encrypts it and sends it as one query parameter.
 * It then decrypts the reply and reports a status code of 0, 1 or 2. currentId is not sent; it is
 * only echoed back so the caller can tell concurrent replies apart.
 */
package com.vellavik.kzsecprotect.network;

import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.NetworkRequestInterface;
import com.vellavik.kzsecprotect.datainterface.RequestDataCallback;
import com.vellavik.kzsecprotect.utils.CryptoUtils;
import com.vellavik.kzsecprotect.utils.DynamicWord;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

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

public class InterfaceRequest implements NetworkRequestInterface{
	/**
	 * Base address already ends in '?', so run appends the encoded query string straight after it
	 * without adding a separator.
	 */
	private static final String HTTP_URL = "http://api.example/app/android?";

	@Override
	public void consultTransferKey(RequestDataCallback callback, String currentId,
			String deviceId) {
		// Method names are passed verbatim, this one in lower camel case, and run adds a suffix to
		// them, so the string must match the server's name exactly.
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("DeviceID", deviceId));
		HttpRequestThread requestThread = new HttpRequestThread(names, "consultTransferKey", currentId, callback);
		// Returns at once; the result arrives later through callback, called on the worker thread
		// rather than the caller's thread.
		requestThread.start();
	}

	@Override
	public void testTransferKey(RequestDataCallback callback, String currentId, String UserID,
			String cryptData) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("UserID", UserID));
		names.add(new BasicNameValuePair("TestData", cryptData));
		HttpRequestThread requestThread = new HttpRequestThread(names, "TestTransferKey", currentId, callback);
		requestThread.start();
	}

	@Override
	public void validUserName(RequestDataCallback callback, String currentId, String account,
			String password, String deviceId) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		// Account and password travel inside the JSON that run encrypts, not as separate query
		// fields.
		names.add(new BasicNameValuePair("UserName", account));
		names.add(new BasicNameValuePair("Password", password));
		names.add(new BasicNameValuePair("DeviceID", deviceId));
		HttpRequestThread requestThread = new HttpRequestThread(names, "ValidUserName", currentId, callback);
		requestThread.start();
	}

	@Override
	public void getMobileValidCode(RequestDataCallback callback, String currentId,
			String mobileNum, String session) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Session", session));
		names.add(new BasicNameValuePair("MobileNumber", mobileNum));
		HttpRequestThread requestThread = new HttpRequestThread(names, "GetMobileValidCode", currentId, callback);
		requestThread.start();
	}

	@Override
	public void getEmailValidCode(RequestDataCallback callback,String currentId, String email, String Session) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Session", Session));
		names.add(new BasicNameValuePair("Email", email));
		HttpRequestThread requestThread = new HttpRequestThread(names, "GetEmailValidCode", currentId, callback);
		requestThread.start();
	}

	@Override
	public void validMobileCode(RequestDataCallback callback, String currentId,
			String mobileNumber, String code, String session) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Session", session));
		names.add(new BasicNameValuePair("MobileNumber", mobileNumber));
		names.add(new BasicNameValuePair("Code", code));
		HttpRequestThread requestThread = new HttpRequestThread(names, "ValidMobileCode", currentId, callback);
		requestThread.start();
	}

	@Override
	public void validEmailCode(RequestDataCallback callback, String currentId, String email, String code,
			String session) {		
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Session", session));
		names.add(new BasicNameValuePair("Email", email));
		names.add(new BasicNameValuePair("Code", code));
		HttpRequestThread requestThread = new HttpRequestThread(names, "ValidEmailCode", currentId, callback);
		requestThread.start();
	}

	@Override
	public void bindUserNameToMobile(RequestDataCallback callback, String currentId, String code,
			String session, String mobileNum) {
		// Arguments arrive as code, session, mobileNum but are added as Session, MobileNumber,
		// Code, the same layout validMobileCode uses, so callers must follow the declared
		// parameter order.
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Session", session));
		names.add(new BasicNameValuePair("MobileNumber", mobileNum));
		names.add(new BasicNameValuePair("Code", code));
		HttpRequestThread requestThread = new HttpRequestThread(names, "BindUserNameToMobile", currentId, callback);
		requestThread.start();
	}

	@Override
	public void getDynamicInfo(RequestDataCallback callback, String currentId, String serviceToken,
			String account) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", serviceToken));
		names.add(new BasicNameValuePair("AccountName", account));
		HttpRequestThread requestThread = new HttpRequestThread(names, "GetDynamicInfo", currentId, callback);
		requestThread.start();
	}

	@Override
	public void modifyUsePassword(RequestDataCallback callback, String currentId, String tokenId,
			String accountName, String oldPwd, String newPwd) {		
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("UserName", accountName));
		names.add(new BasicNameValuePair("Token", tokenId));
		names.add(new BasicNameValuePair("OldPassword", oldPwd));
		names.add(new BasicNameValuePair("NewPassword", newPwd));
		// The server method is ModifyPassword, which differs from this Java method's name.
		HttpRequestThread requestThread = new HttpRequestThread(names, "ModifyPassword", currentId, callback);
		requestThread.start();
	}

	@Override
	public void QrCodeLogon(RequestDataCallback callback, String currentId, String tokenId,
			String qrCodeInfo, String account) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", tokenId));
		names.add(new BasicNameValuePair("QrCode", qrCodeInfo));
		names.add(new BasicNameValuePair("AccountName", account));
		HttpRequestThread requestThread = new HttpRequestThread(names, "QrCodeLogon", currentId, callback);
		requestThread.start();
	}

	@Override
	public void requestRefreshDynamicInfo(RequestDataCallback callback, String currentId, String tokenId,
			String account) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", tokenId));
		names.add(new BasicNameValuePair("UserName", account));
		HttpRequestThread requestThread = new HttpRequestThread(names, "RequestRefreshDynamicInfo", currentId, callback);
		requestThread.start();
	}
	
	@Override
	public void getAccountInfo(RequestDataCallback callback, String currentId, String tokenId,
			String account) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", tokenId));
		names.add(new BasicNameValuePair("AccountName", account));
		HttpRequestThread requestThread = new HttpRequestThread(names, "GetAccountInfo", currentId, callback);
		requestThread.start();
	}
	
	/**
	 * Turns the lock flags into the words sent to the server: true gives "on", false gives "off".
	 */
	private String booleanToString(boolean value){
		if(value){
			return "on";
		}else{
			return "off";
		}
	}
	
	@Override
	public void modifyAccountLock(RequestDataCallback callback, String currentId, String tokenId, String account,
			boolean sendcoupon, boolean logonlock,	boolean resetpw,boolean remote) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", tokenId));
		names.add(new BasicNameValuePair("AccountName", account));
		// Flags are not taken in declared order: logonlock fills LogonLock, sendcoupon fills
		// CouponLock, resetpw fills PasswordLock and remote fills RemoteLock. For example
		// logonlock=true with the rest false sends LogonLock=on and the other three off, under
		// server method ModifyAccountInfo.
		names.add(new BasicNameValuePair("LogonLock", booleanToString(logonlock)));
		names.add(new BasicNameValuePair("CouponLock", booleanToString(sendcoupon)));
		names.add(new BasicNameValuePair("PasswordLock", booleanToString(resetpw)));
		names.add(new BasicNameValuePair("RemoteLock", booleanToString(remote)));
		HttpRequestThread requestThread = new HttpRequestThread(names, "ModifyAccountInfo", currentId, callback);
		requestThread.start();
	}

	@Override
	public void getSafeCardCoordinate(RequestDataCallback callback, String currentId,
			String session) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Session", session));
		HttpRequestThread requestThread = new HttpRequestThread(names, "GetSafeCardCoordinate", currentId, callback);
		requestThread.start();
	}

	@Override
	public void validCoordinate(RequestDataCallback callback, String currentId, 
			String session, String coord, String value) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Session", session));
		names.add(new BasicNameValuePair("Coordinate", coord));
		names.add(new BasicNameValuePair("Value", value));
		HttpRequestThread requestThread = new HttpRequestThread(names, "ValidCoordinate", currentId, callback);
		requestThread.start();
	}
	
	@Override
	public void getCDKeyMessage(RequestDataCallback callback, String currentId, String tokenId, String userAcouont) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", tokenId));
		// The server method is GetCDKey, and the account goes under UserName, while the next two
		// calls use AccountName.
		names.add(new BasicNameValuePair("UserName", userAcouont));
		HttpRequestThread requestThread = new HttpRequestThread(names, "GetCDKey", currentId, callback);
		requestThread.start();
	}
	
	@Override
	public void UnBindFromDevice(RequestDataCallback callback, String currentId, String tokenId, String userAcouont) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", tokenId));
		names.add(new BasicNameValuePair("AccountName", userAcouont));
		HttpRequestThread requestThread = new HttpRequestThread(names, "UnBindFromDevice", currentId, callback);
		requestThread.start();
	}
	
	@Override
	public void getLogonLog(RequestDataCallback callback, String currentId, String tokenId, String userAcouont) {
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("Token", tokenId));
		names.add(new BasicNameValuePair("AccountName", userAcouont));
		HttpRequestThread requestThread = new HttpRequestThread(names, "GetLogonLog", currentId, callback);
		requestThread.start();
	}

	/**
	 * One-shot worker: each request builds a new instance and starts it once. From then on it owns
	 * the params list and adds to it.
	 */
	private class HttpRequestThread extends Thread{
        private List<NameValuePair> mRequestParams;
        /**
         * Selects a POST form body when true; at its initial false value run sends a GET with the
         * data in the query string.
         */
        private boolean mPost = false;
        private String mRequestMethod;
        private String mCurrentId;
        private RequestDataCallback mCallback;
        
        public HttpRequestThread(List<NameValuePair> params, String method, String currentId, RequestDataCallback callback){
        	mRequestParams = params;
        	// Added at construction, before the thread starts, so the stamp records when the
        	// request was queued; it travels inside the encrypted JSON with the other fields.
        	mRequestParams.add(new BasicNameValuePair("stamp", String.valueOf(System.currentTimeMillis())));
        	mRequestMethod = method;
        	mCurrentId = currentId;
        	mCallback = callback;
        }
        
    	@Override
    	public void run() {
    		try {
    			// The method name gets the suffix "-ktzr", so "GetLogonLog" is sent as
    			// "GetLogonLog-ktzr". It is added last, after stamp.
    			mRequestParams.add(new BasicNameValuePair("Method", String.format("%s-ktzr", mRequestMethod)));
    			// All fields, including stamp and Method, become one JSON string. Only the method
    			// name is logged, so field values stay out of the log.
    			String data = SystemUtils.paramsToJson(mRequestParams);
    			Log.d("InterfaceRequest", "Method:" + mRequestMethod);

    			// the JSON payload is sent encrypted in a single "data" parameter
    			data = CryptoUtils.encrypt(data);
    			// The request carries exactly one parameter, data, holding the encrypted JSON.
    			List<NameValuePair> submitParams = new ArrayList<NameValuePair>();
    			submitParams.add(new BasicNameValuePair("data", data));
    			HttpResponse httpResponse;
    			if(mPost){
    				HttpPost httpPost = new HttpPost(HTTP_URL);  
    				httpPost.setEntity(new UrlEncodedFormEntity(submitParams, HTTP.UTF_8));
    				httpResponse = new DefaultHttpClient().execute(httpPost);
    			}else{
    				// URLEncodedUtils percent-encodes the encrypted value, so any reserved
    				// characters in it survive inside the query string.
    				String params = URLEncodedUtils.format(submitParams, "UTF-8");
    				String sample = new StringBuilder().append(HTTP_URL).append(params).toString();
    				HttpGet httpGet = new HttpGet(sample);

    				httpResponse = new DefaultHttpClient().execute(httpGet);
    			}
    			
    			// Only status 200 reads the body; any other status reports code 1 without touching
    			// it.
    			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
    				String strResult = EntityUtils.toString(httpResponse.getEntity());
    				DynamicWord dw = new DynamicWord();
    				// The reply is decrypted with DynamicWord, a different helper from the
    				// CryptoUtils used to encrypt the request.
    				String resData = dw.decryptData(strResult);

    				// A null callback is allowed: the request is still sent and the result is
    				// dropped.
    				if(mCallback != null){
    				   // Code 0 with the decrypted JSON comes only when decryption yields non-null
    				   // text that SystemUtils.isValidJson accepts. Otherwise the caller gets code
    				   // 1 with null, the same as for a non-200 status. A callback that updates
    				   // the UI must post to the main thread itself.
    				   if(resData != null && SystemUtils.isValidJson(resData)){
    					   mCallback.RecvResponse(0, mCurrentId, resData);
    				   }else{
    					   mCallback.RecvResponse(1, mCurrentId, null);
    				   }
    				}             
    			}else{
    				if(mCallback != null){
    					 mCallback.RecvResponse(1, mCurrentId, null);
    				}					
    			}
    		}catch(MalformedURLException e){
    			// Transport failures report code 2, so callers can tell them apart from a bad
    			// reply (1). MalformedURLException is an IOException, so both catch branches
    			// behave the same.
    			e.printStackTrace();
    			if(mCallback != null){
        			mCallback.RecvResponse(2, mCurrentId, null);
            	}
    		}catch(IOException e){
    			e.printStackTrace();
    			if(mCallback != null){
        			mCallback.RecvResponse(2, mCurrentId, null);
            	}
    		}	       
    	}
    }
}
