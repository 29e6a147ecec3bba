package com.vellavik.kzsecprotect.utils;

import java.util.HashMap;

/**
 * 错误码与错误描述的对应表
 */
final class ErrorCodeMap extends HashMap {

	{
		// Error Codes of Common
		put("100000", "非法的请求");
		// Keys are six-digit strings, so lookups must pass the same string form. Putting an
		// existing key again replaces its earlier message.
		put("100001", "操作失败，请稍后再试");
		put("100002", "操作频繁，请稍后再试");
		// Error Codes of DeviceID
		put("100101", "设备ID为空");
		// Error Codes of Session
		put("100201", "Session为空");
		put("100202", "长时间无操作，请重新登录");
		// Error Codes of Token
		put("100301", "Token为空");
		put("100302", "Token无效");
		// Error Codes of Login
		put("100401", "用户名或者密码错误");
		// Several codes share one message on purpose. The codes stay distinct even though users
		// see the same text.
		put("100402", "用户名或者密码错误");
		// ErrorMessages.isInvalidAccount also checks this code and 101005, so renumbering them
		// means changing that method too.
		put("100403", "账号无效");
		// Error Codes of ChgPwd
		put("100501", "密码为空");
		put("100502", "原密码为空");
		put("100503", "新密码为空");
		put("100504", "用户名或者密码错误");
		put("100505", "原密码错误");
		put("100506", "新密码与原密码重复");
		put("100507", "新密码与划拨密码重复");
		// Error Codes of Binding
		put("100601", "邮箱为空");
		put("100602", "邮箱验证码为空");
		put("100603", "邮箱验证码错误");
		put("100604", "邮箱与用户绑定的邮箱不一致");
		put("100605", "绑定失败，请登录示例网绑定安全手机");
		// Error Codes of Mobile
		put("100701", "手机号为空");
		put("100702", "短信验证码为空");
		put("100703", "短信验证码错误");
		put("100704", "一个安全手机，最多只能绑定三个账号");
		put("100705", "手机号与用户绑定的手机号码不一致");
		put("100706", "今天已收取了5条短信验证码");
		put("100707", "该手机已屏蔽短信服务,请联系客服");
		put("100708" ,"用户未绑定手机");
		// Error Codes of Security Card
		put("100801", "用户未绑定密保卡");
		put("100802", "密保卡坐标为空");
		put("100803", "密保卡坐标值为空");
		put("100804", "密保卡坐标值错误");
		// Error Codes of Lock
		put("100901", "登录锁为空");
		put("100902", "点券锁为空");
		put("100903", "静态密码锁为空");
		// Error Codes of Account
		put("101001", "二维码为空");
		put("101002", "您已屏蔽了账号登录，请先关闭账号登录锁后再登录");
		put("101003", "该账号已封停，如果要解封请拨打客服电话010-00000000");
		put("101004", "该账号已封停，如果要解封请拨打客服电话010-00000000");
		put("101005", "《口袋密令》已与账号解除了绑定");
		put("101010", "登录失败，请稍后再试");
		// Error Codes of Activate
		put("101101", "IP地址为空");
		put("101102", "未激活激战2游戏");
		// Error Codes of Third-party Accounts
		put("101031", "二维码失效，请稍后重试");
		put("101032", "第三方账号已被其他用户绑定");
		put("101033", "该账号已被其他QQ号绑定");
		put("101034", "该账号已被其他微信号绑定");
		put("101035", "该账号已被其他微博账号绑定");
		// Insertion order does not matter, since HashMap lookups go by key only.
		put("101030" ,"绑定失败，请稍后再试");
	}
}
