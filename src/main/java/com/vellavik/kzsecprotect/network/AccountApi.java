/*
 * Builds the parameter list for each account service call and hands it to a new ApiRequestThread,
 * which sends it off the calling thread and reports back through the given HttpResultCallback.
 * Each public method places the caller's values under fixed parameter names. It then passes the
 * remote method name and a tag, and the thread appends a timestamp and the method name before
 * encrypting and sending. No state is kept between calls, so the methods can be called in any
 * order. Results arrive on the request thread with the tag that was passed in, which is null for
 * the session-based calls.
 */
package com.vellavik.kzsecprotect.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 帐号相关接口
 * 
 */
public final class AccountApi {
	/**
	 * Turns a lock flag into its wire value: true gives "on" and false gives "off". Only
	 * modifyAccountInfo uses it, once for each lock field.
	 */
	private static String toggleText(boolean enabled) {
		return (enabled) ? "on" : "off";
	}

	/**
	 * 提交问题反馈
	 */
	public final void submitFeedback(HttpResultCallback httpResultCallback,
			Context context, String tag, String session, String accountName,
			String feedbackInfo) {
		// The list is handed to the request thread, which appends the stamp and Method pairs to
		// this same object, so a list must not be reused for a second call.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("AccountName", accountName));
		params.add(new BasicNameValuePair("FeedBackInfo", feedbackInfo));
		// Device ID, model and OS version are read from SystemUtils at call time, so each feedback
		// entry carries the current values.
		params.add(new BasicNameValuePair("DeviceID", SystemUtils
				.getDeviceId(context)));
		params.add(new BasicNameValuePair("Mobile_Model", SystemUtils
				.getDeviceModel()));
		// 当前app版本
		int version = 0;
		// Looks up this package's versionCode. If the package is not found, the exception is
		// printed, version stays 0 and the feedback is still sent.
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Formatted as a decimal string: versionCode 42 gives "42", and a failed lookup gives "0".
		params.add(new BasicNameValuePair("App_Version", String.format("%d", version)));
		params.add(new BasicNameValuePair("OS_Version", SystemUtils
				.getOsVersion()));
		// 请求
		new ApiRequestThread(this, params, "AddFeedbackLog", tag,
				httpResultCallback).start();
	}

	/**
	 * 获取安全锁坐标
	 */
	public final void getSafeCardCoordinate(
			HttpResultCallback httpResultCallback, String session) {
		// Only the session identifies the caller here. The tag is null, so the callback receives a
		// null tag for this reply, as it does for every session-based call in this class.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		// 请求
		new ApiRequestThread(this, params, "GetSafeCardCoordinate", null,
				httpResultCallback).start();
	}

	/**
	 * 获取手机验证码
	 */
	public final void getMobileValidCode(
			HttpResultCallback httpResultCallback, String mobileNumber,
			String session) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("MobileNumber", mobileNumber));
		// 请求
		new ApiRequestThread(this, params, "GetMobileValidCode", null,
				httpResultCallback).start();
	}

	/**
	 * 验证手机验证码
	 */
	public final void validMobileCode(HttpResultCallback httpResultCallback,
			String mobileNumber, String code, String session) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("MobileNumber", mobileNumber));
		params.add(new BasicNameValuePair("Code", code));
		// 请求
		new ApiRequestThread(this, params, "ValidMobileCode", null,
				httpResultCallback).start();
	}

	/**
	 * 验证帐号
	 */
	public final void validUserName(HttpResultCallback httpResultCallback,
			String tag, String userName, String password, String deviceId) {
		// Sends user name, password and device ID exactly as given, and passes the caller's tag
		// through to the callback.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("UserName", userName));
		params.add(new BasicNameValuePair("Password", password));
		params.add(new BasicNameValuePair("DeviceID", deviceId));
		// 请求
		new ApiRequestThread(this, params, "ValidUserName", tag,
				httpResultCallback).start();
	}

	/**
	 * 第三方账号绑定
	 */
	public final void thirdBind(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName, String qrCode,
			String thType) {
		// Key names are sent exactly as written, including case: "thType" starts lower-case while
		// the other keys are capitalised.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		params.add(new BasicNameValuePair("QrCode", qrCode));
		params.add(new BasicNameValuePair("thType", thType));
		// 请求
		new ApiRequestThread(this, params, "ThirdBind", tag, httpResultCallback)
				.start();
	}

	/**
	 * 修改帐号信息
	 */
	public final void modifyAccountInfo(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName, boolean couponLock,
			boolean logonLock, boolean passwordLock, boolean remoteLock,
			boolean AWLock, boolean Gw2Lock) {
		// All six lock flags are sent on every call, each as "on" or "off". For example,
		// logonLock=true with the rest false sends LogonLock=on and the other five as off. The
		// boolean arguments are positional and easy to swap, because couponLock comes before
		// logonLock in the signature.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		params.add(new BasicNameValuePair("LogonLock", toggleText(logonLock)));
		params.add(new BasicNameValuePair("CouponLock", toggleText(couponLock)));
		params.add(new BasicNameValuePair("PasswordLock",
				toggleText(passwordLock)));
		params.add(new BasicNameValuePair("RemoteLock", toggleText(remoteLock)));
		params.add(new BasicNameValuePair("AwLock", toggleText(AWLock)));
		params.add(new BasicNameValuePair("gw2Lock", toggleText(Gw2Lock)));
		// 请求
		new ApiRequestThread(this, params, "ModifyAccountInfo", tag,
				httpResultCallback).start();
	}

	/**
	 * 获取邮箱验证码
	 */
	public final void getEmailValidCode(HttpResultCallback httpResultCallback,
			String email, String session) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("Email", email));
		// 请求
		new ApiRequestThread(this, params, "GetEmailValidCode", null,
				httpResultCallback).start();
	}

	/**
	 * 验证邮箱验证码
	 */
	public final void validEmailCode(HttpResultCallback httpResultCallback,
			String email, String code, String session) {
		// Same shape as validMobileCode, with Email in place of MobileNumber.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("Email", email));
		params.add(new BasicNameValuePair("Code", code));
		// 请求
		new ApiRequestThread(this, params, "ValidEmailCode", null,
				httpResultCallback).start();
	}

	/**
	 * 扫码登录
	 */
	public final void qrCodeLogon(HttpResultCallback httpResultCallback,
			String tag, String token, String qrCode, String accountName) {
		// Token-based calls like this one carry a token and an account name, and pass the caller's
		// tag through.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("QrCode", qrCode));
		params.add(new BasicNameValuePair("AccountName", accountName));
		// 请求
		new ApiRequestThread(this, params, "QrCodeLogon", tag,
				httpResultCallback).start();
	}

	/**
	 * 修改密码
	 */
	public final void modifyPassword(HttpResultCallback httpResultCallback,
			String tag, String token, String userName, String oldPassword,
			String newPassword) {
		// Old and new passwords go in the same list; like every call here, the whole list passes
		// through CryptoUtils.encrypt on the request thread before sending.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("UserName", userName));
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("OldPassword", oldPassword));
		params.add(new BasicNameValuePair("NewPassword", newPassword));
		// 请求
		new ApiRequestThread(this, params, "ModifyPassword", tag,
				httpResultCallback).start();
	}

	/**
	 * 获取登录验证码
	 */
	public final void createCodeImg(HttpResultCallback httpResultCallback,
			String tag, String deviceId) {
		// Needs only the device ID. The reply reaches the callback as JSON text, like every other
		// call in this class.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("DeviceID", deviceId));
		// 请求
		new ApiRequestThread(this, params, "CreateCodeImg", tag,
				httpResultCallback).start();
	}

	/**
	 * 获取当前帐号的动态口令
	 */
	public final void getDynamicInfo(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		// 请求
		new ApiRequestThread(this, params, "GetDynamicInfo", tag,
				httpResultCallback).start();
	}

	/**
	 * 解绑
	 */
	public final void unBindFromDevice(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName, String password) {
		// The account password is sent along with the token for this operation.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		params.add(new BasicNameValuePair("Password", password));
		// 请求
		new ApiRequestThread(this, params, "UnBindFromDevice", tag,
				httpResultCallback).start();
	}

	/**
	 * OnceCheck 请求
	 */
	public final void onceCheck(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName, String notifyType,
			String notifyToken) {
		// NotifyType and NotifyToken are added as given, with no null or empty check here.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		params.add(new BasicNameValuePair("NotifyType", notifyType));
		params.add(new BasicNameValuePair("NotifyToken", notifyToken));
		// 请求
		new ApiRequestThread(this, params, "OnceCheck", tag, httpResultCallback)
				.start();
	}

	/**
	 * 绑定用户名到手机
	 */
	public final void bindUserNameToMobile(
			HttpResultCallback httpResultCallback, String code, String session, String mobileNumber) {
		// Argument order is code, session, mobileNumber, unlike validMobileCode's mobileNumber,
		// code, session. All three are Strings, so a swapped call still compiles.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("MobileNumber", mobileNumber));
		params.add(new BasicNameValuePair("Code", code));
		// 请求
		new ApiRequestThread(this, params, "BindUserNameToMobile", null,
				httpResultCallback).start();
	}

	/**
	 * 验证码校验
	 */
	public final void checkUse(HttpResultCallback httpResultCallback,
			String tag, String username, String vcode, String codeId,
			String deviceId) {
		// The code identifier goes under the mixed-case key "codeID", unlike the capitalised keys
		// beside it.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("UserName", username));
		params.add(new BasicNameValuePair("VCode", vcode));
		params.add(new BasicNameValuePair("codeID", codeId));
		params.add(new BasicNameValuePair("DeviceID", deviceId));
		// 请求
		new ApiRequestThread(this, params, "CheckUse", tag, httpResultCallback)
				.start();
	}

	/**
	 * 请求更新动态密码
	 */
	public final void requestRefreshDynamicInfo(
			HttpResultCallback httpResultCallback, String tag, String token,
			String userName) {
		// This call names the account "UserName", while getDynamicInfo uses "AccountName" for the
		// same token-plus-name pattern.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("UserName", userName));
		// 请求
		new ApiRequestThread(this, params, "RequestRefreshDynamicInfo", tag,
				httpResultCallback).start();
	}

	/**
	 * 找回密码
	 */
	public final void findPassword(HttpResultCallback httpResultCallback,
			String tag, String session, String userName, String code,
			String newPassword) {
		// Takes a session plus a code rather than a token, and passes the caller's tag through.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("UserName", userName));
		params.add(new BasicNameValuePair("Code", code));
		params.add(new BasicNameValuePair("NewPassword", newPassword));
		// 请求
		new ApiRequestThread(this, params, "FindPassword", tag,
				httpResultCallback).start();
	}

	/**
	 * 获取帐号信息
	 */
	public final void getAccountInfo(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		// 请求
		new ApiRequestThread(this, params, "GetAccountInfo", tag,
				httpResultCallback).start();
	}

	/**
	 * 安全锁坐标验证
	 */
	public final void validCoordinate(HttpResultCallback httpResultCallback,
			String session, String coordinate, String value) {
		// Coordinate and Value are sent as the caller's strings, unchanged.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("Coordinate", coordinate));
		params.add(new BasicNameValuePair("Value", value));
		// 请求
		new ApiRequestThread(this, params, "ValidCoordinate", null,
				httpResultCallback).start();
	}

	/**
	 * 获取登录日志
	 */
	public final void getLogonLog(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		// 请求
		new ApiRequestThread(this, params, "GetLogonLog", tag,
				httpResultCallback).start();

	}

	/**
	 * 设备状态校验
	 */
	public final void checkState(HttpResultCallback httpResultCallback,
			String tag, String token, String accountName) {
		// Same parameters as getAccountInfo and getLogonLog; only the remote method name differs.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("AccountName", accountName));
		// 请求
		new ApiRequestThread(this, params, "CheckState", tag,
				httpResultCallback).start();
	}
}
