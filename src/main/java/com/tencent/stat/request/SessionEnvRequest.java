/*
 * Builds the session environment report. putParams adds the first-request flag, user type, an
 * optional config object and an ncts marker, then lets an EnvCollector add its own fields to the
 * same JSON.
 */
package com.tencent.stat.request;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.EnvCollector;
import com.tencent.stat.common.StatUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session环境上报请求。
 * 
 */
public class SessionEnvRequest extends StatRequest {
	
    private EnvCollector envCollector = null;

	private JSONObject config = null;

	/**
	 * Static, so it is shared by every instance in the process: it starts at 1, the first
	 * putParams call writes hs as 1 and clears it, and later requests omit hs.
	 */
	private static int sessionSent = 1;

	public SessionEnvRequest(Context context, int seq, JSONObject config, StatSpecifyReportedInfo specifyReportedInfo) {
		super(context, seq, specifyReportedInfo);
		
		this.envCollector = new EnvCollector(context);
		this.config = config;
	}

	@Override
	public RequestType getType() {
		return RequestType.SESSION_ENV;
	}

	@Override
	public boolean putParams(JSONObject result) throws JSONException {
		// "hs" is only sent with the first session env request
		if (sessionSent == 1) {
			result.put("hs", sessionSent);
			sessionSent = 0;
		}

		if (this.userInfo != null)
			result.put("ut", this.userInfo.getUserType());
		if (this.config != null)
			result.put("cfg", this.config);
		
		if (StatUtil.shouldReportNcts(this.context))
			result.put("ncts", 1);
		
		this.envCollector.fill(result, null);
		return true;
	}

	/**
	 * Errors from getAppInfo or the put are printed, leaving app absent from result.
	 */
	protected final void putAppInfo(JSONObject result) {
		try {
			result.put("app", StatUtil.getAppInfo(this.context));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
