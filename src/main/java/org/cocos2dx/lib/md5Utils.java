/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two per byte; if
 * no MD5 provider exists the exception is rethrown as IllegalStateException.
 */
package org.cocos2dx.lib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// MD5工具
public class md5Utils {

	// 字符串UTF-8字节的MD5，小写十六进制
	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
