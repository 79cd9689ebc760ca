package com.obdera.chinalawedu.phone.course.dao;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

import java.io.File;

/**
 * 下载记录（表 download，一行一个视频：_id 为视频 id，cwareID 为课件编号）
 * 和课程的下载状态（表 course_status）。
 */
public class CourseDownloadDao {

	/**
	 * 视频的下载状态：表中 isdownload 的值（0 下载中，1 完成），没有记录时为 -1。
	 */
	public static int getDownloadStatus(String cwareId, String videoId) {
		if (cwareId == null || videoId == null) {
			return -1;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select isdownload from download where cwareID = ? and _id = ?",
				new String[] {cwareId, videoId});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 课程（科目）对这个用户的下载状态，1 为可以下载；没有记录时为 0。
	 */
	public static int getCourseStatus(String subjectId, String userId) {
		if (subjectId == null || userId == null) {
			return 0;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select status from course_status where subjectID = ? and uid = ?",
				new String[] {subjectId, userId});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 保存课程（科目）对这个用户的下载状态（播放页请求下载信息后调用）。
	 */
	public static void saveCourseStatus(String subjectId, String userId, int status) {
		if (subjectId == null || userId == null) {
			return;
		}
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into course_status (subjectID, uid, status) values (?, ?, ?)",
				new Object[] {subjectId, userId, status});
	}

	/**
	 * 新建一个视频的下载记录（未完成，大小为 0）；已有同一视频的记录时替换它。
	 */
	public static void insertDownload(String cwareId, String videoId, int mediaType,
			String userId, String path) {
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into download (_id, cwareID, mediatype, uid, isdownload, path, size, downloadsize)"
						+ " values (?, ?, ?, ?, 0, ?, 0, 0)",
				new Object[] {videoId, cwareId, mediaType, userId, path});
	}

	/**
	 * 记下一个视频的下载记录，状态、大小都给定（如从电脑客户端导入的视频：isdownload 1）；已有时替换。
	 */
	public static void addDownload(String cwareId, String videoId, int mediaType, String userId,
			int isDownload, String path, int size, int downloadSize) {
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into download (_id, cwareID, mediatype, uid, isdownload, path, size, downloadsize)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] {videoId, cwareId, mediaType, userId, isDownload, path, size, downloadSize});
	}

	/**
	 * 改视频的保存路径（以及下载它的用户）。
	 */
	public static void updateSavePath(String cwareId, String videoId, String userId, String path) {
		DatabaseHelper.getInstance().execSQL(
				"update download set path = ?, uid = ? where cwareID = ? and _id = ?",
				new Object[] {path, userId, cwareId, videoId});
	}

	/**
	 * 课件 zip 解压到的目录：课件的视频都存在 根目录/cwareId/videoId 下，
	 * 这里取它们的上一级 根目录/cwareId。没有下载记录时为 null。
	 */
	public static String getUnzipDir(String cwareId) {
		return getCwareDir(cwareId);
	}

	/**
	 * 课件视频文件所在的目录（同 getUnzipDir）。
	 */
	public static String getVideoDir(String cwareId) {
		return getCwareDir(cwareId);
	}

	private static String getCwareDir(String cwareId) {
		if (cwareId == null) {
			return null;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select path from download where cwareID = ? and path is not null order by rowid desc limit 1",
				new String[] {cwareId});
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return new File(cursor.getString(0)).getParent();
		} finally {
			cursor.close();
		}
	}

	/** 视频已下载完成（isdownload 为 1） */
	public static boolean isDownloaded(String cwareId, String videoId) {
		return getDownloadStatus(cwareId, videoId) == 1;
	}

	/** 本地课件列表（表 course_cware）里这个课件的名称，没有时为 null（推送命令 UpdateCwareCommand 用） */
	public static String getCwareName(String cwareId) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select cwareName from course_cware where cwareID = ? limit 1",
				new String[] {cwareId});
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 删除一个视频的下载记录 */
	public static void deleteDownload(String cwareId, String videoId) {
		DatabaseHelper.getInstance().execSQL("delete from download where cwareID = ? and _id = ?",
				new Object[] {cwareId, videoId});
	}
}
