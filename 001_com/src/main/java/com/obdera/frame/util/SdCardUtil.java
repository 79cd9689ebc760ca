package com.obdera.frame.util;

import android.os.Environment;

/**
 * SD卡状态
 */
public class SdCardUtil {

	public static boolean detectAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡已挂载可读写 */
	public static boolean isAvailable() {
		return detectAvailable();
	}
}
