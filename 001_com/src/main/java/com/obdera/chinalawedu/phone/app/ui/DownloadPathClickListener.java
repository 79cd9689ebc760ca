/*
 * Reuses the import listener unchanged, so a tap on the download path opens the same directory
 * picker.
 */
package com.obdera.chinalawedu.phone.app.ui;

/**
 * 下载路径一行：和导入路径选的是同一个存储目录（PathActivity）
 */
class DownloadPathClickListener extends ImportClickListener {

	DownloadPathClickListener(SettingActivity activity) {
		super(activity);
	}
}
