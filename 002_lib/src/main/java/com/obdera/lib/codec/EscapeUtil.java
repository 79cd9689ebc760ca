/*
 * Encodes text the way JavaScript escape does and decodes it back: each UTF-16 unit becomes
 * itself, %XX or %uXXXX, and unescape reads the hex digits back through hex.
 */
package com.obdera.lib.codec;

/**
 * JavaScript 的 escape / unescape：把文字放进脚本的字符串里传给网页，网页再用 unescape 还原
 */
public class EscapeUtil {
	private static final String SAFE = "@*_+-./";

	/** 字母、数字和 @*_+-./ 不变，其余 0x100 以下为 %XX，以上为 %uXXXX */
	public static String escape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| SAFE.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%').append(String.format("%02X", (int) c));
			} else {
				// Codes from 256 up take four digits, e.g. 中 becomes %u4E2D; each half of a
				// surrogate pair is written separately and rejoined by unescape.
				sb.append("%u").append(String.format("%04X", (int) c));
			}
		}
		return sb.toString();
	}

	/** escape 的逆过程；格式不对的 % 序列抛出 IllegalArgumentException */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c != '%') {
				sb.append(c);
				i++;
			} else if (i + 1 < src.length() && src.charAt(i + 1) == 'u') {
				sb.append((char) hex(src, i + 2, 4));
				i += 6;
			} else {
				sb.append((char) hex(src, i + 1, 2));
				i += 3;
			}
		}
		return sb.toString();
	}

	/**
	 * Throws when the digits run past the end of the text; non-hex digits make parseInt throw
	 * NumberFormatException, which is also an IllegalArgumentException.
	 */
	private static int hex(String s, int start, int len) {
		if (start + len > s.length()) {
			throw new IllegalArgumentException("bad escape at " + start);
		}
		return Integer.parseInt(s.substring(start, start + len), 16);
	}
}
