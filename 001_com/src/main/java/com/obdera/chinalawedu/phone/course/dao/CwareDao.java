/*
 * Each instance method forwards to a static CourseDownloadDao call. The Context passed to the
 * constructor is not kept, so an instance holds no state and can be created freely.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.content.Context;

/**
 * 旧的下载列表和课件包导入用的下载记录：与 CourseDownloadDao 同一张表 download（一行一个视频）。
 */
public class CwareDao {

	public CwareDao(Context context) {
	}

	/** 记下一个视频的下载记录（导入的视频：已下载，大小为文件长度）；已有时替换 */
	public void insertCware(String cwareId, int videoId, int mediaType, String uid, int isDownload, String path,
			int size, int downloadSize) {
		// videoId is passed on as its decimal string (42 becomes "42"), the same string form that
		// deleteCware takes.
		CourseDownloadDao.addDownload(cwareId, String.valueOf(videoId), mediaType, uid, isDownload, path, size,
				downloadSize);
	}

	public void deleteCware(String cwareId, String videoId) {
		CourseDownloadDao.deleteDownload(cwareId, videoId);
	}

	/** 课程对这个用户的下载状态，1 为可以下载 */
	public int getCourseStatus(String courseId, String uid) {
		return CourseDownloadDao.getCourseStatus(courseId, uid);
	}
}
