package com.obdera.frame.util;

import android.os.StatFs;

import java.io.File;

/**
 * 存储空间
 */
public class StorageUtil {

	/** path 所在分区可用空间（MB）；目录不存在时看最近的已有上级目录 */
	public static long getFreeSpaceMb(String path) {
		File dir = path == null ? null : new File(path);
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		if (dir == null) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBytes() / (1024 * 1024);
		} catch (Exception e) {
			return dir.getUsableSpace() / (1024 * 1024);
		}
	}

	/** path 所在分区至少还有 mb 兆 */
	public static boolean hasEnoughSpace(String path, int mb) {
		return getFreeSpaceMb(path) >= mb;
	}
}
