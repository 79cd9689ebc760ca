/*
 * Both methods return HashUtil.md5 of the source, so they always agree.
 */
package com.obdera.frame.crypto;

/**
 * 购买接口签名（pkey）用的摘要：MD5，32 位小写十六进制
 */
public class DigestUtil {

	public static String digest(String source) {
		return HashUtil.md5(source);
	}

	/** 同 digest（订单页地址用这个名字） */
	public static String digestHex(String source) {
		return HashUtil.md5(source);
	}
}
