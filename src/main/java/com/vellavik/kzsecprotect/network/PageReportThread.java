package com.vellavik.kzsecprotect.network;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Sends one page statistics report to yonghu.php and ignores the reply.
 */
final class PageReportThread extends Thread {
	private static final String NOTIFY_URL = "http://msgapi.example/Interface/yonghu.php?";

    private List<NameValuePair> mRequestParams;
    private boolean mPost = false;
    
    public PageReportThread(List<NameValuePair> params){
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
