/*
 * Decides where course-ware downloads are saved and checks that downloaded files still exist.
 * getDownloadPath first tries the folder the user chose, then the configured folder on external
 * storage, then a download folder under the app's private files. checkPath shows a Toast when a
 * file is missing.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import android.content.Context;
import android.os.Environment;

import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.frame.config.ConfigManager;

import java.io.File;

/**
 * 课件下载的保存目录：用户在设置里选过目录（PathActivity）时用它；否则外部存储可用时为 SD 卡下配置项 downloadpath
 * 指定的目录，再否则为应用私有目录下的 download。
 */
public class DownloadPathHelper {

	public static String getDownloadPath(Context context) {
		String chosen = AccountManager.getInstance().getSavePath();
		if (chosen != null && chosen.length() > 0) {
			// Returned as stored, without checking or creating the folder; only the fallback
			// folders are created below.
			return chosen;
		}
		String configured = ConfigManager.getInstance().getProperties().getProperty("downloadpath");
		File dir;
		// The configured folder is used only while external storage is mounted and the property is
		// non-empty; otherwise the private folder is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& configured != null && configured.length() > 0) {
			dir = new File(Environment.getExternalStorageDirectory(), configured);
		} else {
			dir = new File(context.getFilesDir(), "download");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** 下载一个视频时取的媒体类型（同播放页：视频自己的 mediaType，1 时下载音频地址） */
	public static int getVideoType(DownloadedVideo video) {
		return video.getMediaType();
	}

	/** 下载的文件（或目录）还在；不在时提示 */
	public static boolean checkPath(Context context, String path) {
		// A null path counts as missing and shows the same message.
		if (path != null && new File(path).exists()) {
			return true;
		}
		android.widget.Toast.makeText(context, "文件不存在，请重新下载", android.widget.Toast.LENGTH_SHORT).show();
		return false;
	}
}
