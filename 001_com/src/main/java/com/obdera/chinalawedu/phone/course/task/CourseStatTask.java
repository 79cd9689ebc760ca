/*
 * Adds the total byte size of the download directory's direct entries to a download stat report.
 */
package com.obdera.chinalawedu.phone.course.task;

import java.io.File;
import java.util.Map;

/** 上报一次课件下载（设置项 COURSE_STAT_URL）：另带下载目录中文件的大小 size */
public class CourseStatTask extends StatTask {
	private final String downloadPath;

	public CourseStatTask(String downloadPath) {
		super("COURSE_STAT_URL");
		this.downloadPath = downloadPath;
	}

	@Override
	void addParams(Map<String, String> params) {
		// Only direct children are summed. A null path or an unlistable directory gives size 0,
		// because listFiles returns null then.
		long size = 0;
		File[] files = downloadPath == null ? null : new File(downloadPath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			size += files[i].length();
		}
		params.put("size", String.valueOf(size));
	}
}
