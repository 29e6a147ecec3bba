/*
 * Asks the message server for new push messages on a background thread and reports the raw JSON
 * reply to a RequestDataCallback. requestNewMessage puts the id list under "tsid" and starts
 * MessageRequestThread. That thread sends the fields as they are, unencrypted and without a
 * timestamp, and logs both the request and the reply. It reports 0 with the body when the body is
 * valid JSON, 1 for a bad body or a non-200 status, and 2 for I/O failures.
 */
package com.vellavik.kzsecprotect.network;

import android.util.Log;

import com.vellavik.kzsecprotect.datainterface.RequestDataCallback;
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

public class MessageRequest{
	private static final String HTTP_MSG_URL = "http://msgapi.example/Interface/tuisong.php?";

	/**
	 * msgIds is sent as one value; how several ids are joined is up to the caller. currentId is
	 * not sent and only comes back in the callback.
	 */
	public void requestNewMessage(String msgIds, RequestDataCallback callback, String currentId){
		List<NameValuePair> names = new ArrayList<NameValuePair>();
		names.add(new BasicNameValuePair("tsid", msgIds));
		MessageRequestThread requestThread = new MessageRequestThread(names, callback, currentId);
		requestThread.start();
	}
	
	/**
	 * Static nested thread, so it holds no reference to the MessageRequest that created it.
	 */
	private static class MessageRequestThread extends Thread{
        private List<NameValuePair> mRequestParams;
        private RequestDataCallback mCallback;
        private String mCurrentId;
        private boolean mPost = false;
        
        public MessageRequestThread(List<NameValuePair> params, RequestDataCallback callback, String currentId){
        	mRequestParams = params;
        	mCallback = callback;
        	mCurrentId = currentId;
        }
        
    	@Override
    	public void run() {
    		try {
    			HttpResponse httpResponse;
    			if(mPost){
    				HttpPost httpPost = new HttpPost(HTTP_MSG_URL);  
    				httpPost.setEntity(new UrlEncodedFormEntity(mRequestParams, HTTP.UTF_8));
    				String strInfo = "";
    				for(int i = 0;i < mRequestParams.size(); i++){
    					strInfo += mRequestParams.get(i).getName() + "=" +  mRequestParams.get(i).getValue();
    				}
    				Log.d("Request", "Request URL:" + HTTP_MSG_URL + " Params:" + strInfo);
    				httpResponse = new DefaultHttpClient().execute(httpPost);
    			}else{
    				// HTTP_MSG_URL already ends in '?', so the encoded fields go straight after
    				// it. The full URL, values included, is written to the debug log.
    				String params = URLEncodedUtils.format(mRequestParams, "UTF-8");
    				String sample = new StringBuilder().append(HTTP_MSG_URL).append(params).toString();
    				Log.d("Request", "Get:" + sample);
    				HttpGet httpGet = new HttpGet(sample);
    				httpResponse = new DefaultHttpClient().execute(httpGet);
    			}
    			
    			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
    				String strResult = EntityUtils.toString(httpResponse.getEntity());
    				Log.d("Request", "response:" + strResult);

    				if(mCallback != null){
     				   // Unlike InterfaceRequest, the body is used as received, with no
     				   // decryption. The callback runs on this worker thread.
     				   if(strResult != null && SystemUtils.isValidJson(strResult)){
     					   mCallback.RecvResponse(0, mCurrentId, strResult);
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
    			e.printStackTrace();
    			if(mCallback != null){
        			// Transport failures give code 2, matching the codes InterfaceRequest uses.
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
