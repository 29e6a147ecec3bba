/*
 * Wraps one tsid value in a parameter list and starts a PushRequestThread with it, so the caller's
 * callback receives the result along with the given tag.
 */
package com.vellavik.kzsecprotect.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

public final class PushSender {
	/**
	 * 向推送接口上报 tsid
	 */
	public static void send(String tsid, HttpResultCallback httpResultCallback,
			String tag) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("tsid", tsid));
		new PushRequestThread(params, httpResultCallback, tag).start();
	}
}
