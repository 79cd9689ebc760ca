/*
 * Sends GET and form-encoded POST requests over HttpURLConnection and returns the response body.
 * Parameters go through encode, bodies through readAll and text through toString. A non-200 status
 * or any exception gives null.
 */
package com.obdera.lib.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的HTTP请求工具，出错时返回null
 */
public class HttpUtil {

	/**
	 * In milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static String postWithString(String url, Map<String, String> params, String charset) {
		InputStream in = postWithStream(url, params, charset);
		return in == null ? null : toString(in, charset);
	}

	public static String getWithString(String url, Map<String, String> params) {
		try {
			String query = encode(params, "UTF-8");
			// Appends with '&' when the URL already has a query, e.g. "a?x=1" with {y="b c"} gives
			// "a?x=1&y=b+c"; with no parameters the URL stays unchanged.
			String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			HttpURLConnection conn = open(full);
			// The body is decoded as UTF-8 whatever the response declares.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK
					? toString(conn.getInputStream(), "UTF-8") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POST表单，返回已读完的响应流
	 */
	public static InputStream postWithStream(String url, Map<String, String> params, String charset) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			// The body uses the same charset that the Content-Type header names.
			out.write(encode(params, charset).getBytes(charset));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole body is buffered so that readAll closes the connection stream before
			// returning, and callers get a stream held in memory.
			return new ByteArrayInputStream(readAll(conn.getInputStream()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String encode(Map<String, String> params, String charset) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty one, "k="; pairs follow the map's iteration
				// order.
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Closing in finally releases the stream even when a read fails.
			in.close();
		}
		return out.toByteArray();
	}

	private static String toString(InputStream in, String charset) {
		try {
			return new String(readAll(in), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
