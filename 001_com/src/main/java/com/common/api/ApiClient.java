/*
 * Builds the signed form for the proxy configuration request, posts it as UTF-8 through HttpUtil
 * and turns the reply into a ProxyResult. Each failure along the way surfaces as ApiException.
 */
package com.common.api;

import com.common.api.model.ProxyResult;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * 加速 SDK 的代理配置接口。POST url，参数 appid、appkey、sdkver、platform、net、os、model、vendor、appname、
 * package、appver、channel、time、pkey = md5(appid + appkey + time + defaultKey)（密钥只用来签名，不发送）。
 */
public class ApiClient {
	private final String url;

	public ApiClient(String url) {
		this.url = url;
	}

	public ProxyResult requestProxyConfig(String appId, String appKey, String sdkVersion, String sdkPlatform,
			String netType, String osVersion, String deviceModel, String deviceVendor, String defaultKey,
			String appName, String appPackage, String appVersion, String appChannel) throws ApiException {
		// Unix seconds as text, so 12345678 ms becomes "12345". The same string goes into both the
		// time parameter and the signature.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appId);
		params.put("appkey", appKey);
		params.put("sdkver", sdkVersion);
		params.put("platform", sdkPlatform);
		params.put("net", netType);
		params.put("os", osVersion);
		params.put("model", deviceModel);
		params.put("vendor", deviceVendor);
		params.put("appname", appName);
		params.put("package", appPackage);
		params.put("appver", appVersion);
		params.put("channel", appChannel);
		params.put("time", time);
		// The four strings are joined with no separator in this order, and a null part joins as
		// the text "null".
		params.put("pkey", HashUtil.md5(appId + appKey + time + defaultKey));
		// A null address fails here, before any network call.
		if (url == null) {
			throw new ApiException("no proxy api address");
		}
		String reply = HttpUtil.postWithString(url, params, "UTF-8");
		if (reply == null) {
			throw new ApiException("no reply from " + url);
		}
		try {
			return new ProxyResult(reply);
		} catch (JSONException e) {
			// A malformed proxies entry also lands here, because ProxyResult throws JSONException
			// for it too.
			throw new ApiException("bad reply: " + reply);
		}
	}
}
