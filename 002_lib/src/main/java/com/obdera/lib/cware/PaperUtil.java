/*
 * Rewrites courseware HTML for display: each double-quoted image path is hidden, pointed at a
 * local folder, or turned into an absolute online URL. The same four cleanup passes then strip <%
 * %> blocks, empty and hide links, hide showchild DIV layers and remove onMouseOver/onMouseOut
 * pairs. The three public methods differ only in how they rewrite a kept image path.
 * replaceWithDownload also returns which remote URL each local file should be fetched from.
 */
package com.obdera.lib.cware;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaperUtil {
	
	/**
	 * 把<IMG src=""标签替换成正确的链接,并去除跳转链接和浮动链接
	 * 
	 * @param html
	 * @param path
	 * @return
	 */
	public static String replaceWithImport(String html, String path) {
		StringBuilder sb = new StringBuilder(html);
		String savepath = null;
		// Matches a double-quoted value ending in a four-character tail such as .gif or .jpg;
		// group 3 is the last leading ../ (non-null when the path climbs directories) and group 4
		// is the path after those prefixes.
		Pattern pattern = Pattern
				.compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
		Matcher matcher = pattern.matcher(sb);
		while (matcher.find()) {
			if (matcher.group(3) != null && matcher.group(3) != "") {
				// Paths that climb with ../ become an empty attribute followed by display:none,
				// which hides the element.
				savepath = "\"\"  style=\"display:none\"";
			} else {
				savepath = path + "/" + matcher.group(4);
			}
			int start = matcher.start();
			int end = matcher.end();
			// Kept paths are wrapped in single quotes, so the double-quoted pattern no longer
			// matches them; together with the empty "" of hidden ones, this lets the rescan from
			// the start come to an end.
			if (savepath.contains(path)) {
				sb.replace(start, end, "'" + savepath + "'");
			} else {
				sb.replace(start, end, savepath);
			}
			// sb has changed length, so the old matcher's positions are stale; a fresh matcher
			// rescans sb from the beginning.
			matcher = pattern.matcher(sb);
		}
		html = sb.toString();
		pattern = Pattern.compile("<%[^%>]+%>");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			// replace removes every occurrence of the matched text at once, while the matcher
			// keeps walking the original string.
			html = html.replace(matcher.group(), "");
		}
		// 去除跳转链接
		pattern = Pattern.compile("<[A|a] href=\"[^\"]+\"");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			// Each opening anchor with a non-empty href is rewritten to an empty, hidden link; the
			// rest of the tag is kept.
			html = html.replace(matcher.group(),
					"<A href=\"\" style=\"display:none\"");
		}
		// 去除浮动的div层
		pattern = Pattern.compile("<DIV class=showchild");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(),
					"<div class=showchild style=\"display:none\"");
		}

		// A pair is removed only when it is written exactly as onMouseOver, one space, then
		// onMouseOut.
		pattern = Pattern
				.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(), "");
		}
		return html;
	}

	/**
	 * 把<IMG src=""标签替换成正确的链接(现在只处理图片链接地址)
	 * 
	 * @param html
	 * @return
	 */
	public static HashMap<String, Object> replaceWithDownload(String html,
			String cwareurl, String path, String header) {
		StringBuilder sb = new StringBuilder(html);
		String url = null;
		String savepath = null;
		HashMap<String, Object> m = new HashMap<String, Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		Pattern pattern = Pattern
				.compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
		Matcher matcher = pattern.matcher(sb);
		// i counts every match, hidden ones too, so local names can skip numbers, e.g. images0.gif
		// then images2.gif.
		int i = 0;
		while (matcher.find()) {
			if (matcher.group(3) != null && matcher.group(3) != "") {
				savepath = "\"\"  style=\"display:none\"";
			} else {
				// replaceFirst treats "." as a regex matching any first character, here the dot of
				// ./, so the leading dot is dropped and the slash kept before the path is joined
				// after /kcjzjy/.
				if (matcher.group(4).startsWith("./")) {
					url = header + cwareurl + "/kcjzjy/"
							+ matcher.group(4).replaceFirst("." , "");
				} else if (matcher.group(4).startsWith("/")) {
					url = header + matcher.group(4);
				} else {
					url = header + cwareurl + "/kcjzjy/" + matcher.group(4);
				}
				// A remote URL seen again reuses its first local path, so map holds one entry per
				// distinct image; e.g. if img/a.gif is the first match, both references to it
				// become path/images0.gif.
				if (map.get(url) != null && map.get(url) != "") {
					savepath = map.get(url);
				} else {
					savepath = path + "/images" + i + ".gif";
					map.put(url, savepath);
				}
			}
			int start = matcher.start();
			int end = matcher.end();
			if (savepath.contains(path)) {
				sb.replace(start, end, "'" + savepath + "'");
			} else {
				sb.replace(start, end, savepath);
			}
			matcher = pattern.matcher(sb);
			i++;
		}
		html = sb.toString();
		pattern = Pattern.compile("<%[^%>]+%>");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(), "");
		}
		// 去除跳转链接
		pattern = Pattern.compile("<[A|a] href=\"[^\"]+\"");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(),
					"<A href=\"\" style=\"display:none\"");
		}
		// 去除浮动的div层
		pattern = Pattern.compile("<DIV class=showchild");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(),
					"<div class=showchild style=\"display:none\"");
		}

		pattern = Pattern
				.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(), "");
		}
		// Key html holds the rewritten String; key map holds a HashMap from remote URL to local
		// save path.
		m.put("html", html);
		m.put("map", map);
		return m;
	}

	/**
	 * 把<IMG src=""标签替换成正确的链接
	 * 
	 * @param html
	 * @return
	 */
	public static String replaceWithOnline(String html, String cwareurl,
			String header) {
		String url = null;
		StringBuilder sb = new StringBuilder(html);
		Pattern pattern = Pattern
				.compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
		Matcher matcher = pattern.matcher(sb);
		while (matcher.find()) {
			if (matcher.group(3) != null && matcher.group(3) != "") {
				url = "\"\"  style=\"display:none\"";
			} else {
				if (matcher.group(4).startsWith("./")) {
					url = header + cwareurl + "/kcjzjy/"
							+ matcher.group(4).replaceFirst("." , "");
				} else if (matcher.group(4).startsWith("/")) {
					url = header + matcher.group(4);
				} else {
					url = header + cwareurl + "/kcjzjy/" + matcher.group(4);
				}
			}
			int start = matcher.start();
			int end = matcher.end();
			// Built URLs start with header and get single quotes; the hidden replacement does not,
			// so it is inserted as is.
			if (url.contains(header)) {
				sb.replace(start, end, "'" + url + "'");
			} else {
				sb.replace(start, end, url);
			}
			matcher = pattern.matcher(sb);
		}
		html = sb.toString();
		pattern = Pattern.compile("<%[^%>]+%>");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(), "");
		}
		// 去除跳转链接
		pattern = Pattern.compile("<[A|a] href=\"[^\"]+\"");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(),
					"<A href=\"\" style=\"display:none\"");
		}
		// 去除浮动的div层
		pattern = Pattern.compile("<DIV class=showchild");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(),
					"<div class=showchild style=\"display:none\"");
		}
		pattern = Pattern
				.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
		matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(), "");
		}
		return html;
	}
}
