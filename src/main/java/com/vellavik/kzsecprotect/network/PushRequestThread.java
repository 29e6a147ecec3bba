/*
 * Sends the given parameters as plain URL-encoded pairs, without encryption, to a fixed push
 * endpoint on its own thread. It reports through the callback with the tag passed in. Result codes
 * match the other request threads: 0 with the body for a 200 reply holding valid JSON, 1 with null
 * for another status or invalid JSON, and 2 with null on an IOException.
 */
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
import org.apache.http.util.EntityUtils;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.SystemUtils;

final class PushRequestThread extends Thread {
	private List params; // HTTP参数
	private HttpResultCallback callback; // 回调对象
	/**
	 * Starts false and is not changed in this class, so requests go out as GET unless it is set.
	 */
	private boolean usePost = false;
	private String tag;

	public PushRequestThread(List params,
			HttpResultCallback httpResultCallback, String tag) {
		this.params = params;
		this.callback = httpResultCallback;
		this.tag = tag;
	}

	@Override
	public final void run() {
		try {
			HttpResponse httpResponse = null;
			// 使用POST
			if (this.usePost) {
				HttpPost post = new HttpPost("http://msgapi.vendor.example/Interface/tuisong.php?");
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// Builds a log-only text of the pairs joined with no separator: pairs a=1 and b=2
				// are logged as "a=1b=2".
				String paramText = "";
				for (int i = 0; i < params.size(); i++) {
					paramText = paramText
							+ ((NameValuePair) params.get(i)).getName()
							+ "="
							+ ((NameValuePair) params.get(i)).getValue();
				}
				Log.d("Request", "Request URL:http://msgapi.vendor.example/Interface/tuisong.php? Params:" + paramText);
				httpResponse = new DefaultHttpClient().execute(post);
			} else {
				// In the GET path the pairs are appended to the URL, which is logged before
				// sending.
				String url = "http://msgapi.vendor.example/Interface/tuisong.php?"
						+ URLEncodedUtils.format(params, "UTF-8");
				Log.d("Request", "Get:" + url);
				HttpGet get = new HttpGet(url);
				httpResponse = new DefaultHttpClient().execute(get);
			}
			// 处理返回值
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Unlike the account thread, the body is used as received, with no decryption step
				// before the JSON check.
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.d("Request", "response:" + result);
				// 回调
				if (this.callback != null) {
					boolean jsonValid = false;
					if (result != null) {
						jsonValid = SystemUtils.isValidJson(result);
					}
					if (jsonValid) {
						this.callback.onResult(0, tag, result);
					} else {
						this.callback.onResult(1, tag, null);
					}
				}
			} else {
				// 回调
				if (this.callback != null)
					this.callback.onResult(1, tag, null);
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			if (this.callback != null)
				this.callback.onResult(2, tag, null);
		} catch (IOException ex) {
			ex.printStackTrace();
			if (this.callback != null)
				this.callback.onResult(2, tag, null);
		}
	}
}
