/*
 * Buffers a whole stream in memory, 8 KB per read, then decodes all the bytes at once as UTF-8, so
 * multibyte characters split across reads stay intact; read errors propagate.
 */
package com.obdera.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamUtil {

	/** 把流读完，按 UTF-8 转成字符串（不关闭流） */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
