/*
 * Submits user feedback with device details and a signature to a fixed endpoint on a background
 * thread. sendFeedBack gathers the device id, model, OS version, app version code and content,
 * then computes an MD5 over the same values in the same order with MD5_KEY appended. It adds that
 * hash as the sng parameter and starts a FeedbackRequestThread. The thread reports to the callback
 * on its own thread and, unlike AppRequest, passes any 200 body through without a JSON check.
 */
package com.vellavik.kzsecprotect.network;

import android.content.Context;
import android.content.pm.PackageManager;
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

public class FeedBackRequest {
    
    /**
     * Appended after the content when signing but never sent as a parameter, so only the MD5 hash
     * carries its effect.
     */
    private static final String MD5_KEY = "&key=YOUR_MD5_KEY";
    
    /**
     * Single-use request thread with the same flow as in AppRequest, but with no request or
     * response logging.
     */
    private static class FeedbackRequestThread extends Thread{
        
        private List<NameValuePair> mRequestParams;
        /**
         * Left false here, so run takes the query-string GET branch.
         */
        private boolean  mPost = false;
        private RequestDataCallback mCallback;
        public FeedbackRequestThread(List<NameValuePair> params,RequestDataCallback callback){
            mRequestParams  = params;
            mCallback       = callback;
        }
        
        // Error codes: 0 success, 1 bad status, 2 connection failure
        public void run(){
            try {
                HttpResponse httpResponse = null;
                if(mPost){
                    HttpPost httpPost = new HttpPost("http://msgapi.example/Interface/fankui.php?");
                    httpPost.setEntity(new UrlEncodedFormEntity(mRequestParams,"UTF-8"));
                    DefaultHttpClient hc = new DefaultHttpClient();
                    httpResponse = hc.execute(httpPost);
                }else{
                    String strUrl = "http://msgapi.example/Interface/fankui.php?" +  URLEncodedUtils.format(mRequestParams, "UTF-8");
                    HttpGet httpGet = new HttpGet(strUrl);
                    DefaultHttpClient hc = new DefaultHttpClient();
                    httpResponse = hc.execute(httpGet);
                }
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    if(mCallback != null){
                        // The body goes to the callback unchecked, so a 200 with empty or non-JSON
                        // text still reports 0.
                        mCallback.RecvResponse(0, null, strResult);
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
     * The package lookup and hashing run on the caller's thread, and the method returns once the
     * worker thread starts.
     */
    public static void sendFeedBack(Context context,String content,RequestDataCallback callback){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("mobileid",SystemUtils.getDeviceId(context)));
        params.add(new BasicNameValuePair("mobiletype",SystemUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("mobileos",SystemUtils.getOsVersion()));
        // Stays 0 when the package lookup fails, so both the appversion parameter and the signed
        // string then carry "0".
        int ver = 0;
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = String.format("%d",ver);
        params.add(new BasicNameValuePair("appversion",version));
        params.add(new BasicNameValuePair("content",content));
        
        
        // Rebuilds the same five fields in the same order as params, raw rather than URL-encoded,
        // and calls getDeviceId a second time. Both calls must return the same id, or sng is
        // computed over a different id than the mobileid that is sent. For example, content hi
        // makes the string end in &content=hi followed by MD5_KEY.
        String str = "mobileid="+ SystemUtils.getDeviceId(context) 
                + "&mobiletype=" + SystemUtils.getDeviceModel() 
                + "&mobileos=" + SystemUtils.getOsVersion()
                + "&appversion=" + version
                + "&content=" + content
                + MD5_KEY;
        
        // Log the signed string without the signing key
        Log.d("FeedBackRequest", str.substring(0, str.length() - MD5_KEY.length()));
        
        String md5 = SystemUtils.md5(str);

        // sng is added last and is not itself part of the hashed string.
        params.add(new BasicNameValuePair("sng",md5));
        
        // The callback later receives the outcome on the worker thread, not on the thread that
        // called sendFeedBack.
        new FeedbackRequestThread(params,callback).start();
    }
}
