/*
 * Resolves the download root through DownloadPathHelper and checks whether a directory can be used
 * for saving.
 */
package com.obdera.frame.cwarepackage.download;

import android.content.Context;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;

/**
 * 下载目录（DownloadPathHelper 的：用户在设置里选过的目录，否则配置的默认下载目录）
 */
public class StorageChecker {

	public static String getDownloadPath(Context context) {
		return DownloadPathHelper.getDownloadPath(context);
	}

	/** 下载根目录（同 getDownloadPath） */
	public static String getStoragePath(Context context) {
		return getDownloadPath(context);
	}

	/** 存储可用：path 所在的目录存在（或能建出）且可写 */
	public static boolean isAvailable(Context context, String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		java.io.File dir = new java.io.File(path);
		// Creates the directory if it is missing. A directory that exists but cannot be written is
		// reported as unavailable.
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
	}
}
