package com.obdera.frame.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 修改文件权限，如 chmod("644", path)
	 */
	public static void chmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 建目录（含上级目录）；目录已存在或建成功返回 true */
	public static boolean createDir(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 删除文件或整个目录；不存在也算成功 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return delete(new File(path));
	}

	/** 同 deleteFile */
	public static boolean delete(String path) {
		return deleteFile(path);
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** 同 createDir */
	public static boolean mkdirs(String path) {
		return createDir(path);
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** 按后缀（如 ".zip"，不分大小写）选文件 */
	public static java.io.FileFilter getSuffixFilter(final String suffix) {
		return new java.io.FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().endsWith(suffix.toLowerCase());
			}
		};
	}
}
