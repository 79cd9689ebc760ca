/*
 * On a new background thread, unpacks each .zip found directly in parentPath into one destination.
 * A zip is deleted only after all its entries are written. extract walks the entries and skips any
 * whose resolved path leaves the destination. It creates directories and copies file data through
 * an 8 KB buffer.
 */
package com.obdera.chinalawedu.phone.course.task;

import android.content.Context;

import com.obdera.download.down.DownloadTask;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解出下载目录 parentPath 中随视频下载的压缩包（讲义等）到课件目录 dir 下该视频的目录，解出后删除压缩包。
 * 创建即在后台线程开始。
 */
public class ZipExtractTask {
	private static final String TAG = "ZipExtractTask";

	public ZipExtractTask(Context context, final String dir, final DownloadTask task,
			final String parentPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File parent = new File(parentPath);
				// A missing or unlistable directory gives null, and the thread ends without doing
				// any work.
				File[] zips = parent.listFiles();
				if (zips == null) {
					return;
				}
				// Example: dir /x with parentPath /d/v123 gives /x/v123. A null or empty dir
				// extracts into parentPath itself, next to the zips.
				File dest = dir == null || dir.length() == 0 ? parent : new File(dir, parent.getName());
				for (File zip : zips) {
					// The extension match ignores case, so A.ZIP also counts.
					if (zip.isFile() && zip.getName().toLowerCase().endsWith(".zip")) {
						// When extraction fails, the zip is kept on disk.
						if (extract(zip, dest)) {
							zip.delete();
						}
					}
				}
			}
		}, TAG).start();
	}

	private static boolean extract(File zip, File dest) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			// The trailing separator makes the prefix test match whole directory names, so a
			// sibling such as dest2 does not pass as being inside dest.
			String destRoot = dest.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dest, entry.getName());
				// Entries such as ../a resolve outside destRoot and are skipped instead of
				// written.
				if (!out.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parents are created because a file entry may come before its directory entry, or
				// have no directory entry at all.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
					in.close();
				}
			}
			// Any IOException returns false, and files already written stay in place.
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "解压失败" + e.toString());
			return false;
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
}
