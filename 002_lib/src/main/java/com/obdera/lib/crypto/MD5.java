/*
 * Computes the hex MD5 of a string's bytes in UTF-8 or in GBK, with both going through digest.
 */
package com.obdera.lib.crypto;

import java.security.MessageDigest;

/**
 * MD5摘要，用于接口的pkey签名
 */
public class MD5 {

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String getMD5(String source) {
		return digest(source, "UTF-8");
	}

	/**
	 * 与ASP后台一致的MD5：按GBK取字节，32位小写十六进制
	 */
	public static String getMD5Asp(String source) {
		return digest(source, "GBK");
	}

	private static String digest(String source, String charset) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(source.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops bytes above 127 from sign-extending, so each of the 16
				// bytes gives exactly two digits, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
