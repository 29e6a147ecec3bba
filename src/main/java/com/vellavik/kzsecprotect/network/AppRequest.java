/*
 * Sends one request to a fixed endpoint on a new background thread and hands the outcome to a
 * RequestDataCallback. requestNewApp packs the message ID as the single tsid parameter and starts
 * an AppRequestThread. run builds the request, logs it, checks the status and validates the body
 * as JSON before calling back. Threads share no state beyond their own parameter list and
 * callback, and the callback runs on the worker thread rather than the caller's.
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
import org.apache.http.util.EntityUtils;

public class AppRequest {
    
    /**
     * Owns the parameter list and callback for exactly one request; each call creates a fresh
     * instance and a fresh HTTP client, so nothing is reused between requests.
     */
    private static class AppRequestThread extends Thread{
        
        private List<NameValuePair> mRequestParams;
        /**
         * When true, run sends a POST with a form body; at its false default run builds a GET with
         * the parameters in the query string.
         */
        private boolean  mPost = false;
        private RequestDataCallback mCallback;
        public AppRequestThread(List<NameValuePair> params,RequestDataCallback callback){
            mRequestParams  = params;
            mCallback       = callback;
        }
        
        // Error codes: 0 success, 1 bad status or non-JSON response, 2 connection failure
        public void run(){
            try {
                HttpResponse httpResponse = null;
                if(mPost){
                    HttpPost httpPost = new HttpPost("http://msgapi.example/Interface/yytj.php?");
                    httpPost.setEntity(new UrlEncodedFormEntity(mRequestParams,"UTF-8"));    //请求数据的编码
                    String strInfo = "";
                    // Joins name=value pairs for the log only, without separators or encoding, so
                    // tsid=42 followed by a=b logs as tsid=42a=b.
                    for (int i = 0; i < mRequestParams.size(); i++) {
                        strInfo = strInfo+ mRequestParams.get(i).getName() +"=" + mRequestParams.get(i).getValue();
                     }
                    Log.d( "Request", "Request URL:http://msgapi.example/Interface/yytj.php? Params:"+strInfo);
                    DefaultHttpClient hc = new DefaultHttpClient();
                    httpResponse = hc.execute(httpPost);
                }else{
                    // URLEncodedUtils percent-encodes each pair and joins pairs with &, and the
                    // base already ends in ?, so msgID 42 gives a URL ending in yytj.php?tsid=42.
                    String strUrl = "http://msgapi.example/Interface/yytj.php?" +  URLEncodedUtils.format(mRequestParams, "UTF-8");
                    Log.d("Request", "Get:"+strUrl);
                    HttpGet httpGet = new HttpGet(strUrl);
                    DefaultHttpClient hc = new DefaultHttpClient();
                    httpResponse = hc.execute(httpGet);
                }
                // Any status other than 200, including other 2xx codes, gives error 1 without
                // reading the body.
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    Log.d( "Request","response:"+strResult);
                    // With a null callback the request still runs and is logged, but its result is
                    // dropped.
                    if(mCallback != null){
                        // A 200 with a null or non-JSON body also reports 1, so a callback
                        // receiving 0 can parse strResponse as JSON; strRequestID is null in every
                        // callback here.
                        if(strResult != null && SystemUtils.isValidJson(strResult))
                            mCallback.RecvResponse(0, null, strResult);
                        else{
                            mCallback.RecvResponse(1, null, null);
                        }
                    }
                }else{
                    if(mCallback != null){
                        mCallback.RecvResponse(1, null, null);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                if(mCallback != null){
                    mCallback.RecvResponse(2, null, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(mCallback != null){
                    mCallback.RecvResponse(2, null, null);
                }
            }          
        }
        
    }
    /**
     * Returns as soon as the thread starts; the result arrives later through callback on that
     * worker thread.
     */
    public void requestNewApp(String msgID,RequestDataCallback callback){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("tsid",msgID));
        new AppRequestThread(params, callback).start();
    }
}
