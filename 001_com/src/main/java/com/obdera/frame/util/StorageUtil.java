/*
 * Measures free space in whole megabytes for a path and lists the device's storage roots. Mount
 * checks are passed to SdCardUtil, and SdCardUtil's space queries come back here. Neither path
 * calls back into the other, so the two classes never recurse.
 */
package com.obdera.frame.util;

import android.os.StatFs;

import java.io.File;

/**
 * 存储空间
 */
public class StorageUtil {

	/** path 所在分区可用空间（MB）；目录不存在时看最近的已有上级目录 */
	/** 同 isSdCardAvailable */
	public static boolean isExternalStorageAvailable() {
		return SdCardUtil.isAvailable();
	}

	/** 外部存储可用，同 SdCardUtil.isAvailable */
	public static boolean isSdCardAvailable() {
		return SdCardUtil.isAvailable();
	}

	/**
	 * Walks up to the nearest existing ancestor, so a directory not yet created still reports its
	 * partition: if only /sdcard/app exists, /sdcard/app/video/new measures /sdcard/app. A null
	 * path, or one with no existing ancestor, gives 0. The division truncates, so 1.9 MB free
	 * reports 1.
	 */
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
			// If StatFs throws, the same directory is measured with File.getUsableSpace instead,
			// still in whole megabytes.
			return dir.getUsableSpace() / (1024 * 1024);
		}
	}

	/** path 所在分区至少还有 mb 兆 */
	public static boolean hasEnoughSpace(String path, int mb) {
		return getFreeSpaceMb(path) >= mb;
	}

	/** 同 hasEnoughSpace：path 所在分区可用，且至少还有 mb 兆 */
	public static boolean isPathAvailable(String path, int mb) {
		return hasEnoughSpace(path, mb);
	}

	/** 设备上的存储根目录：主外部存储，和别的挂载了的卷（可移动 SD 卡等） */
	public static String[] getStoragePaths() {
		java.util.List<String> paths = new java.util.ArrayList<String>();
		File primary = android.os.Environment.getExternalStorageDirectory();
		if (primary != null) {
			paths.add(primary.getPath());
		}
		// The other volumes are the readable directories under /storage. The self and emulated
		// entries are skipped, and so is any path equal to one already listed.
		File storage = new File("/storage");
		File[] volumes = storage.listFiles();
		// listFiles gives null when /storage is absent or cannot be listed, which leaves only the
		// primary entry.
		if (volumes != null) {
			for (File v : volumes) {
				if (v.isDirectory() && v.canRead() && !"self".equals(v.getName()) && !"emulated".equals(v.getName())
						&& !paths.contains(v.getPath())) {
					paths.add(v.getPath());
				}
			}
		}
		return paths.toArray(new String[0]);
	}
}
