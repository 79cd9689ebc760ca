/*
 * Reports whether external storage is mounted for reading and writing, how much space is free
 * under a path, and whether a file can be created there. Every mount check ends in
 * detectAvailable, and every space query ends in StorageUtil.getFreeSpaceMb, so the alias methods
 * always agree.
 */
package com.obdera.frame.util;

import android.os.Environment;

/**
 * SD卡状态
 */
public class SdCardUtil {

	public static boolean detectAvailable() {
		// True only for the MEDIA_MOUNTED state, so a read-only mount or an absent card gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡已挂载可读写 */
	public static boolean isAvailable() {
		return detectAvailable();
	}

	public static boolean isSdCardAvailable() {
		return detectAvailable();
	}

	/** path 所在分区可用空间（MB） */
	public static long getAvailableSize(String path) {
		return StorageUtil.getFreeSpaceMb(path);
	}

	/** 能否在 path 建文件（建一个再删掉试试） */
	public static boolean canWrite(String path) {
		java.io.File f = new java.io.File(path);
		try {
			if (f.exists()) {
				return f.canWrite();
			}
			// Creating and then deleting a probe file leaves the path as it was. A create that
			// throws, for example under a missing parent directory, falls into the catch and gives
			// false.
			boolean ok = f.createNewFile();
			f.delete();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}

	/** 存储卡已挂载（同 isAvailable） */
	public static boolean isMounted() {
		return isAvailable();
	}

	/** path 所在分区可用空间（MB，同 getAvailableSize） */
	public static long getFreeSpace(String path) {
		return getAvailableSize(path);
	}
}
