/*
 * Runs one account API call on its own thread. It adds a timestamp and the method name to the
 * parameters, converts them to JSON, encrypts the JSON and sends it as the single "data" parameter
 * to a fixed endpoint. A 200 reply is decrypted and checked as JSON before it reaches the
 * callback. The callback gets code 0 with the text, 1 with null for another status or a reply that
 * is not valid JSON, and 2 with null when an IOException occurs. The callback is invoked on this
 * thread, not on the caller's.
 */
package com.vellavik.kzsecprotect.network;

import android.util.Log;

import com.vellavik.kzsecprotect.utils.CryptoUtils;
import com.vellavik.kzsecprotect.utils.DynamicWord;
import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

final class ApiRequestThread extends Thread {
	final AccountApi owner;
	private List params; // HTTP参数
	private String method; // 方法
	private HttpResultCallback callback; // 回调对象
	private boolean usePost = false;
	private String requestTag; // 请求标记

	public ApiRequestThread(AccountApi accountApi, List params, String method,
			String tag, HttpResultCallback httpResultCallback) {
		this.owner = accountApi;
		this.params = params;
		// The stamp is taken at construction, not when run starts, and it is added to the caller's
		// own list.
		this.params
				.add(new BasicNameValuePair("stamp", ""
						+ System.currentTimeMillis()));
		this.method = method;
		this.requestTag = tag;
		this.callback = httpResultCallback;
	}

	@Override
	public final void run() {
		try {
			HttpResponse httpResponse = null;
			// Added in run, after the stamp, so the method name with its fixed suffix is the last
			// pair before conversion to JSON.
			params.add(new BasicNameValuePair("Method", method + "-ktzr"));
			String json = SystemUtils.paramsToJson(params);
			// 加密后作为 data 参数提交
			json = CryptoUtils.encrypt(json);
			// Only the encrypted blob goes on the wire; the plain pairs are never sent
			// individually.
			List dataParams = new ArrayList();
			dataParams.add(new BasicNameValuePair("data", json));
			// 使用POST
			if (this.usePost) {
				HttpPost post = new HttpPost("http://api.vendor.example/app/android?");
				post.setEntity(new UrlEncodedFormEntity(dataParams, "UTF-8"));
				httpResponse = new DefaultHttpClient().execute(post);
			} else {
				String url = "http://api.vendor.example/app/android?"
						+ URLEncodedUtils.format(dataParams, "UTF-8");
				HttpGet get = new HttpGet(url);
				httpResponse = new DefaultHttpClient().execute(get);
				Log.d("Url", "Get==" + url);
			}
			// 处理返回值
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// 解密返回数据
				result = new DynamicWord().decryptData(result);
				Log.d("InterfaceRequest", "Response:" + result);
				Log.d("InterfaceRequest",
						"-----------------------------------结束------------------------------------");
				// 回调
				if (this.callback != null) {
					boolean jsonValid = false;
					if (result != null) {
						jsonValid = SystemUtils.isValidJson(result);
					}
					if (jsonValid) {
						this.callback.onResult(0,
								this.requestTag, result);
					} else {
						this.callback.onResult(1,
								this.requestTag, null);
					}
				}
			} else {
				// 回调
				if (this.callback != null)
					this.callback.onResult(1,
							this.requestTag, null);
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			if (this.callback != null)
				this.callback.onResult(2,
						this.requestTag, null);
		} catch (IOException ex) {
			ex.printStackTrace();
			if (this.callback != null)
				this.callback.onResult(2,
						this.requestTag, null);
		}
	}

}
