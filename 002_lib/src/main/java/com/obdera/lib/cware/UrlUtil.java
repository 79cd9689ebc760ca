/*
 * Converts media URLs between three host forms (a streaming rtsp host, an http download host and
 * an http mobile host) by swapping known prefixes, and checks whether a string looks like a URL.
 * Each converter tests prefixes in a fixed order and falls back to prepending its own header to
 * incomplete paths.
 */
package com.obdera.lib.cware;

public class UrlUtil {
	// 点播地址
	public static final String ONLINE_HEADER = "rtsp://real.media.example";
	// 下载地址
	public static final String DOWNLOAD_HEADER = "http://res.media.example";
	// 点播手机地址
	public static final String MOBILE_HEADER = "http://mobile.media.example";

	// ------------------------------地址前缀-------------------------------//
	// 下载地址
	private static final String HTTP_RES = "http://res";
	// 手机地址
	private static final String HTTP_MOBILE = "http://mobile";
	// 点播地址
	private static final String RTSP_REAL = "rtsp://real";
	// 免费地址
	private static final String HTTP_8080 = "http://v.media.example:8080";

	// -----------------------------地址判断----------------------------//
	public static boolean detectUrl(String url) {
		// Returns true only for strings starting with http or rtsp, which includes https.
		if (url == null || url == "") {
			return false;
		} else {
			if (url.startsWith("http") || url.startsWith("rtsp")) {
				return true;
			} else {
				return false;
			}
		}
	}

	// ----------------------------地址转换------------------------------//
	public static String getRtsp(String url) {
		String rtspUrl = url.replaceAll("http", "rtsp");
		rtspUrl = rtspUrl.replaceAll(":8080", "");
		return rtspUrl;
	}
	/**
	 * 地址转换，在线地址都统一成这种格式 rtsp://real.media.example/dzwlpx/pxkj/9527721.asf
	 * 
	 * @param url
	 * @return
	 */
	public static String getOnlineUrl(String url) {
		if (url.startsWith("rtsp")) { // 一开始就是rtsp在线地址
			return url;
		} else if (url.startsWith(HTTP_RES)) { // http下载地址--都有在线地址
			// Only the scheme and first host label change, so the rest of the host and the path
			// carry over.
			return url.replaceFirst(HTTP_RES, RTSP_REAL);
		} else if (url.startsWith(HTTP_MOBILE)) { // http手机地址--都有在线地址
			return url.replaceFirst(HTTP_MOBILE, RTSP_REAL);
		} else if (url.startsWith("http://v")) { // http免费地址
			return url.replaceFirst(HTTP_8080, ONLINE_HEADER);
		} else if (url.startsWith("/")) { // 链接不完整
			return ONLINE_HEADER + url;
		}
		return ONLINE_HEADER + "/" + url;
	}

	/**
	 * 地址转换，在线地址都统一成这种格式 http://mobile.media.example/dzwlpx/pxkj/9527721.asf
	 * 
	 * @param url
	 * @return
	 */
	public static String getOnlineMobileUrl(String url) {
		if (url.startsWith("rtsp://real")) { // rtsp点播地址
			return url.replaceFirst(RTSP_REAL, HTTP_MOBILE);
		} else if (url.startsWith(HTTP_RES)) { // http下载地址
			return url.replaceFirst(HTTP_RES, HTTP_MOBILE);
		} else if (url.startsWith(HTTP_MOBILE)) { // http手机地址
			return url;
		} else if (url.startsWith("http://v")) { // http免费地址
			return url.replaceFirst(HTTP_8080, MOBILE_HEADER);
		} else if (url.startsWith("/")) { // 链接不完整
			return MOBILE_HEADER + url;
		}
		return MOBILE_HEADER + "/" + url;
	}

	/**
	 * 地址转换，下载地址都统一成这种格式 http://res.media.example/dzwlpx/pxkj/9527721.asf
	 * 
	 * @param url
	 * @return
	 */
	public static String getDownloadUrl(String url) {
		// Every http URL except the free host is returned unchanged, mobile ones included.
		if (url.startsWith("http")) { // 所有的http地址
			if(url.startsWith("http://v")){ // 免费地址
				return url.replaceFirst(HTTP_8080, DOWNLOAD_HEADER);
			}else{
				return url;
			}
		} else if (url.startsWith("rtsp://real")) { // rtsp点播地址
			return url.replaceFirst(RTSP_REAL, HTTP_RES);
		} else if (url.startsWith("/")) { // 链接不完整
			return DOWNLOAD_HEADER + url;
		}
		return DOWNLOAD_HEADER + "/" + url;
	}

}
