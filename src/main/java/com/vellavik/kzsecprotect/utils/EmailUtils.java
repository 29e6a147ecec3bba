/*
 * Maps an email address to a web-mail host name. It takes the part from the first "@" and compares
 * it, ignoring case, against a fixed table, returning null when there is no match.
 */
package com.vellavik.kzsecprotect.utils;

public class EmailUtils {

	/**
	 * Each row is {suffix including "@", host}, so rows compare directly against the substring
	 * taken from the "@".
	 */
	private static final String[][] EMAIL_TABLES = {
			{ "@126.com", "wap.126.com" }, { "@163.com", "m.mail.163.com" },
			{ "@sina.com", "mail.sina.com.cn" },
			{ "@sohu.com", "wap.mail.sohu.com" },
			{ "@qq.com", "m.mail.qq.com" },
			{ "@gmail.com", "gmail.google.com" },
			{ "@hotmail.com", "www.hotmail.com" },
			{ "@chinaren.com", "mail.chinaren.com" },
			{ "@sogou.com", "mail.sogou.com" }, { "@msn.com", "hotmail.msn.com" },
			{ "@21cn.com", "wapmail.21cn.com" },
			{ "@tom.com", "web.mail.tom.com" },
			{ "@china.com", "mail.china.com" },
			{ "@188.com", "reg.mail.188.com" }, { "@263.com", "www.263xmail.com" }, { "@263.net", "m.263.net" },
			{ "@yeah.net", "smart.mail.yeah.net" },
			{ "@foxmail.com", "www.foxmail.com" } };

	public static String getWebUrlByEmail(String email) {
		String webUrl = null;

		int npos = email.indexOf("@");
		// npos > 0 requires at least one character before the "@"; "@qq.com" or an address without
		// "@" returns null.
		if (npos > 0) {

			String domain = email.substring(npos);
			for (int i = 0; i < EMAIL_TABLES.length; i++) {
				if (EMAIL_TABLES[i][0].equalsIgnoreCase(domain)) {
					webUrl = EMAIL_TABLES[i][1];
					break;
				}
			}
		}

		return webUrl;
	}

}
