/*
 * Resolves a path to its canonical form, following symbolic links. On IOException the input is
 * returned unchanged.
 */
package com.obdera.classroom.cwarepackage.download;

import java.io.File;
import java.io.IOException;

/**
 * 下载目录的真实路径（SD卡路径常是符号链接，如 /sdcard -> /storage/emulated/0）
 */
public class DownloadPathUtil {

	public static String getRealPath(String path) {
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			return path;
		}
	}
}
