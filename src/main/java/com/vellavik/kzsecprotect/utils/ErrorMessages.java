package com.vellavik.kzsecprotect.utils;

import java.util.Map;

/**
 * 错误代码信息
 */
public final class ErrorMessages {

	public static final Map errorMessages = new ErrorCodeMap();

	/**
	 * 根据错误码取得错误描述
	 * 
	 * @param errorCode
	 *            格式化的错误码
	 * @return the errorCode's message
	 */
	public static String getErrorMessage(String errorCode) {
		String message = (String) errorMessages.get(errorCode);
		// Never returns null. An unmapped or null code gives "未知错误:" followed by the code.
		return message != null ? message : "未知错误:" + errorCode;
	}

	/**
	 * 判断错误码是否表示账号无效或已解除绑定
	 * 
	 * @param errorCode
	 *            格式化的错误码
	 * @return true 账号无效或已解除绑定；false 其他
	 */
	public static boolean isInvalidAccount(String errorCode) {
		// Both codes also have entries in ErrorCodeMap.
		return "100403".equals(errorCode) || "101005".equals(errorCode);
	}
}
