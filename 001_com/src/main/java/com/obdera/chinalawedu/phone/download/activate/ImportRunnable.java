/*
 * Extracts one video's files from the current package zip on a background thread and reports the
 * outcome to ImportHandler. It reads the current cware, file path and storage path from the
 * activity, and checks the activity's cancelled flag both while copying and before reporting.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 在后台解出当前包中当前视频的文件（包中 videoID/ 下的 videofile.mp4、讲义等）到
 * 下载目录/课件编号（cwID）/视频编号，再在主线程上交给 ImportHandler：what 1（obj 为该目录）；失败时发 what 0。
 */
class ImportRunnable implements Runnable {
	private final ActivationActivity activity;

	ImportRunnable(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String videoId = activity.currentCware.getVideoId();
		// For example, video "v1" in cw "c1" is written under storagePath/c1/v1.
		File dest = new File(activity.storagePath + File.separator + activity.currentCware.getCwId()
				+ File.separator + videoId);
		ZipFile zip = null;
		boolean ok = false;
		try {
			zip = new ZipFile(activity.currentFilePath);
			// Only entries under the videoId folder are taken. For example, "v1/videofile.mp4"
			// becomes dest/videofile.mp4, while "v2/x" is skipped.
			String prefix = videoId + "/";
			// The trailing separator stops a destination such as …/v1 from matching a sibling
			// …/v10 in the prefix check.
			String destRoot = dest.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements() && !activity.cancelled) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory() || !entry.getName().startsWith(prefix)) {
					continue;
				}
				File out = new File(dest, entry.getName().substring(prefix.length()));
				// Entries whose resolved path lands outside dest, such as names containing "../",
				// are skipped and not written.
				if (!out.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[16 * 1024];
					int n;
					while ((n = in.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
					in.close();
				}
				// ok turns true after the first file is copied, so a package with no matching
				// entries reports what 0.
				ok = true;
			}
		} catch (Exception e) {
			Logger.error("ImportRunnable", "解压失败 " + e.toString());
			// Any exception makes the result what 0, even if some files were already written;
			// those files are left in place.
			ok = false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		// If the user quit during extraction, the loop has stopped early and no message is sent.
		if (!activity.cancelled) {
			// 页面的 handler 也是 ImportHandler（在主线程上）
			new ImportHandler(activity).obtainMessage(ok ? 1 : 0, dest.getPath()).sendToTarget();
		}
	}
}
