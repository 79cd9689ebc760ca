package com.obdera.frame.crypto;

import com.obdera.lib.crypto.MD5;

/**
 * 接口签名用的摘要
 */
public class HashUtil {

	/** UTF-8 字节的 MD5（32 位小写十六进制） */
	public static String md5(String source) {
		return MD5.getMD5(source);
	}

	/** 题库接口签名用的摘要，同 md5 */
	public static String hash(String source) {
		return md5(source);
	}

	/** 旧版（ASP）接口用的摘要：GBK 字节的 MD5 */
	public static String digestLegacy(String source) {
		return MD5.getMD5Asp(source);
	}
}
