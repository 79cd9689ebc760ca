/*
 * Unpacks a downloaded courseware zip into a destination directory, encrypting each .mp4 entry
 * with EncryptUtil and copying other files byte for byte through copy. unzip walks the zip entries
 * in order and skips any whose resolved path falls outside the destination. The zip is deleted
 * only after every entry has been written.
 */
package com.obdera.classroom.cwarepackage.util;

import android.content.Context;

import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 下载的课件包处理。
 */
public class CwareSettings {
	private static final String TAG = "CwareSettings";

	/**
	 * 把课件包解压到 destDir：视频文件（.mp4）和下载的单个视频一样，用 key 加密保存为 videofile.dat，
	 * 其他文件（讲义等）原样解出。成功后删除压缩包。
	 *
	 * @return 1 成功，0 解压失败，-1 压缩包不存在
	 */
	public static int unzip(Context context, String zipPath, String destDir, String key) {
		// A missing path or a directory gives -1 before anything is opened.
		File zip = new File(zipPath);
		if (!zip.isFile()) {
			return -1;
		}
		File dest = new File(destDir);
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			// The trailing separator makes the prefix test exact: with destDir /a/dest, an entry
			// resolving to /a/dest2/x does not start with /a/dest/ and is skipped.
			String destRoot = dest.getCanonicalPath() + File.separator;
			java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dest, entry.getName());
				// 不解出目录外的条目
				if (!out.getCanonicalPath().startsWith(destRoot)) {
					Logger.error(TAG, "跳过非法条目" + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				try {
					// Matching is case-insensitive, so .MP4 counts too. The video is written as
					// videofile.dat in the entry's parent directory, so its own file name is not
					// kept.
					if (entry.getName().toLowerCase().endsWith(".mp4")) {
						File encrypted = new File(out.getParentFile(), "videofile.dat");
						if (!EncryptUtil.encrypt(in, encrypted, key)) {
							// Returning here keeps the zip file, and the finally block still
							// closes it.
							return 0;
						}
					} else {
						copy(in, out);
					}
				} finally {
					in.close();
				}
			}
			// The zip is closed and the variable cleared before deleting, so the finally block
			// does not close it a second time.
			zipFile.close();
			zipFile = null;
			zip.delete();
			return 1;
		} catch (Exception e) {
			// Any exception, including an IOException from one entry, returns 0 and leaves the zip
			// in place.
			Logger.error(TAG, "解压失败" + e.toString());
			return 0;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes into file, replacing its content, and closes the output even when reading fails; the
	 * input is left for the caller to close.
	 */
	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
