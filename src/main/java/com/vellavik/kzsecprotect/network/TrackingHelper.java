/*
 * Keeps device, version and session values in static fields and uses them to report page views and
 * page leaves. Each report is signed with an MD5 over its values. initialize must run before any
 * tracking call, because reportPage reads those fields without a check. trackResume and trackPause
 * derive a page name from the activity's toString and report a view (pagesign "0") or a leave
 * (pagesign "1"). Each report is sent on a new PageStatistics.HttpNotifyThread.
 */
package com.vellavik.kzsecprotect.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.tendcloud.tenddata.b;

/**
 * 帮助类
 * 
 */
public final class TrackingHelper {
	/**
	 * session-id
	 */
	private static String sessionId;
	/**
	 * 设备ID
	 */
	private static String mobileId;
	/**
	 * 手机类型
	 */
	private static String mobileType;
	/**
	 * app版本号
	 */
	private static String appVersion;

	/**
	 * 重新生成会话ID
	 */
	public static void resetSessionId() {
		// Reports built after this carry the new ID, while threads already started keep the old
		// one.
		sessionId = UUID.randomUUID().toString();
	}

	/**
	 * Set by initialize and read by trackPageView.
	 */
	private static Context appContext;

	/**
	 * 初始化
	 */
	public static void initialize(Context context) {
		appContext = context;
		// 设备ID
		mobileId = SystemUtils.getDeviceId(context);
		// 当前app版本
		int version = 0;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionCode 42 is stored as "42"; a failed lookup stores "0".
		appVersion = String.format("%d", version);
		// session id
		sessionId = UUID.randomUUID().toString();
		// 手机类型
		mobileType = SystemUtils.getDeviceModel();
	}

	public static void trackPageView(String pagename) {
		/* 记录自定义页面 */
		b.a(appContext, pagename);
		reportPage(pagename, "0");
	}

	/**
	 * ps is the page sign: "0" from trackPageView and "1" from trackPageLeave.
	 */
	private static void reportPage(String pagename, String ps) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("mobiletype", mobileType));
		params.add(new BasicNameValuePair("sessionid", sessionId));
		params.add(new BasicNameValuePair("mobileid", mobileId));
		params.add(new BasicNameValuePair("pagename", pagename));
		params.add(new BasicNameValuePair("pagesign", ps));
		params.add(new BasicNameValuePair("version", appVersion));

		// 生成sng签名
		String sng = "mobileid=" + mobileId + "&mobiletype=" + mobileType
				+ "&sessionid=" + sessionId + "&pagename=" + pagename
				+ "&pagesign=" + ps + "&version=" + appVersion
				+ "&key=YOUR_SIGN_KEY";
		// The signed string uses a fixed order (mobileid, mobiletype, sessionid, pagename,
		// pagesign, version, then the key) that differs from the list order. Any change to the
		// order, names or values changes the hash.
		sng = SystemUtils.md5(sng);
		params.add(new BasicNameValuePair("sng", sng));
		new PageStatistics.HttpNotifyThread(params).start();
	}

	public static void trackResume(Context activity) {
		// 以类名为pageName
		String pagename = activity.toString();
		// Takes the text between the last '.' and the first '@': "com.app.MainActivity@41a2b3c"
		// gives "MainActivity". A toString with no '@' after the last dot makes substring throw.
		String pageName = pagename.substring(pagename.lastIndexOf(".") + 1,
				pagename.indexOf("@"));
		b.a(activity, pageName);
		// 以类名为pageName
		String pagen = activity.toString();
		// The same name is derived again from the same toString for the page report.
		pagen = pagen.substring(pagen.lastIndexOf(".") + 1,
				pagen.indexOf("@"));
		TrackingHelper.trackPageView(pagen);
	}

	public static void trackPageLeave(String pagename) {
		reportPage(pagename, "1");
	}

	public static void trackPause(Context activity) {
		// 以类名为pageName
		String pagename = activity.toString();
		String pageName = pagename.substring(pagename.lastIndexOf(".") + 1,
				pagename.indexOf("@"));
		b.b(activity, pageName);
		// 以类名为pageName
		String pageN = activity.toString();
		pageN = pageN.substring(pageN.lastIndexOf(".") + 1,
				pageN.indexOf("@"));
		TrackingHelper.trackPageLeave(pageN);
	}

}
