/*
 * Pulls ID segments out of forum page URLs by slicing around "-", "/" and ".html" markers; each
 * method returns an empty string for null or empty input.
 */
package com.obdera.web.util;

import com.obdera.frame.util.StringUtil;

public class PageUrlParser {

	/**
	 * 截取第二个"-"之后、其后第一个"/"之前的字符串，如："/class-4-3/book-2.html"返回"3"
	 */
	public static String parseMiddleSegment(String url) {
		String bookMs = "";
		if (StringUtil.isNotNull(url)) {
			bookMs = url.substring(url.indexOf("-") + 1);
			// For "/class-4-3/book-2.html", the first cut leaves "4-3/book-2.html", start is 2,
			// the first "/" after it is at 3, so the result is "3"; with no "/" the slice runs to
			// the end.
			int start = bookMs.indexOf("-") + 1;
			int end = bookMs.indexOf("/", start);
			bookMs = bookMs.substring(start,
					end < 0 ? bookMs.length() : end);
		}
		return bookMs;
	}

	/**
	 * 获得html页面ID 如frame-post-5366.html,则返回5366
	 */
	public static String parseHtmlId(String url) {
		if (StringUtil.isNotNull(url)) {
			int end = url.indexOf(".html");
			// For "frame-post-5366.html", the slice runs from index 11 to 15, giving "5366"; with
			// no "-" it starts at 0.
			return url.substring(url.lastIndexOf("-") + 1, end < 0 ? url.length() : end);
		}
		return "";
	}
}
