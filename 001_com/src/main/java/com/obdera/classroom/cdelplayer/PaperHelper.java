/*
 * Keeps cached handouts in a paper folder under FrameConstants.rootPath: prepare creates the
 * folder and update deletes stale files in it. Both do nothing while rootPath is null or empty.
 */
package com.obdera.classroom.cdelplayer;

import com.obdera.frame.constant.FrameConstants;

import java.io.File;

/**
 * 讲义缓存目录（根目录下的 paper）：prepare 建立目录，update 清除超过 7 天的缓存讲义。
 */
public class PaperHelper {
	/**
	 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	/** 讲义缓存目录，根目录未设置时为 null */
	public static File getCacheDir() {
		if (FrameConstants.rootPath == null || FrameConstants.rootPath.length() == 0) {
			return null;
		}
		return new File(FrameConstants.rootPath, "paper");
	}

	/** 建立讲义缓存目录 */
	public static void prepare() {
		File dir = getCacheDir();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 清除过期的缓存讲义 */
	public static void update() {
		File dir = getCacheDir();
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File f : files) {
			// Only plain files are aged, by their last-modified time; subfolders are left alone.
			if (f.isFile() && now - f.lastModified() > MAX_AGE) {
				f.delete();
			}
		}
	}
}
