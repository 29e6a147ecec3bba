/*
 * encrypt turns text into UTF-8 bytes, XORs them with the repeating key and encodes them as Base64
 * without line breaks. decrypt runs the same steps in reverse, which works because XOR with the
 * same key undoes itself.
 */
package com.vellavik.kzsecprotect.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * 数据编码：UTF-8 字节与固定密钥逐字节异或后做 Base64。
 * 请求数据、本地保存的参数都用它；服务器返回的数据由 DynamicWord.decryptData 用同一方法还原。
 */
public final class CryptoUtils {

	private static final byte[] KEY = "KZSecProtect".getBytes(StandardCharsets.UTF_8);

	private static byte[] xor(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// The key repeats by index modulo its length; the array is changed in place and
			// returned.
			data[i] ^= KEY[i % KEY.length];
		}
		return data;
	}

	public static String encrypt(String text) {
		return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	// 空串或无法还原的数据返回 null
	public static String decrypt(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed input, which the catch
			// below turns into null.
			byte[] data = xor(Base64.decode(text, Base64.NO_WRAP));
			// A fresh decoder reports bad byte sequences instead of replacing them, so invalid
			// UTF-8 gives null rather than garbled text.
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
		} catch (IllegalArgumentException e) {
			return null;
		} catch (CharacterCodingException e) {
			return null;
		}
	}
}
