/*
 * Checked, message-only failure that ApiClient throws for address, reply or parsing problems.
 */
package com.common.api;

/** 代理配置接口请求失败（网络或应答） */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}
}
