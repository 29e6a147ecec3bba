/*
 * Sends one tsid value through a StatRequestThread, so the result reaches the callback with a null
 * tag. PushSender, by contrast, passes a tag and uses the push endpoint.
 */
package com.vellavik.kzsecprotect.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;

public final class TsidSender {
	/**
	 * 上报 tsid
	 */
	public static void send(String tsid, HttpResultCallback httpResultCallback) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("tsid", tsid));
		new StatRequestThread(params, httpResultCallback).start();
	}
}
