/*
 * Static holder whose setter turns null into an empty string, so getUid never returns null.
 */
package com.obdera.frame.config;

/**
 * 本次运行的会话信息（只在内存中，应用退出即失效）
 */
public class SessionConfig {

	private static String uid = "";

	public static String getUid() {
		return uid;
	}

	public static void setUid(String value) {
		uid = value == null ? "" : value;
	}
}
