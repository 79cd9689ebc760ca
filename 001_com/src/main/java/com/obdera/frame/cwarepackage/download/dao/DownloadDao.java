/*
 * Reads and updates rows of the download table through the shared DatabaseHelper. Each row is
 * picked by the courseware id in cwareID and the video id in _id, both bound as ? arguments.
 */
package com.obdera.frame.cwarepackage.download.dao;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 下载服务用的下载记录（表 download，与 course.dao.CourseDownloadDao 同一张表：一行一个视频，
 * path 为视频的保存目录，isdownload 1 为已完成）。
 */
public class DownloadDao {

	/** 视频的保存目录，没有记录时为空串 */
	public String getSavePath(String cwareId, String videoId) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select path from download where cwareID = ? and _id = ?", new String[] {cwareId, videoId});
		try {
			// A missing row and a NULL path both come back as the empty string, so callers never
			// get null.
			String path = cursor.moveToFirst() ? cursor.getString(0) : null;
			return path == null ? "" : path;
		} finally {
			// Closed in finally so the cursor is released even if reading the column throws.
			cursor.close();
		}
	}

	/** 下载完成：isdownload 置 1，已下载大小等于总大小 */
	public void setFinished(String cwareId, String videoId) {
		// downloadsize is copied from the size column in the same statement, so the finished row
		// shows the full amount.
		DatabaseHelper.getInstance().execSQL(
				"update download set isdownload = 1, downloadsize = size where cwareID = ? and _id = ?",
				new Object[] {cwareId, videoId});
	}

	public void updateDownloadSize(String cwareId, String videoId, int downloadSize) {
		DatabaseHelper.getInstance().execSQL("update download set downloadsize = ? where cwareID = ? and _id = ?",
				new Object[] {downloadSize, cwareId, videoId});
	}

	/** 文件的总大小（服务器回复的长度） */
	public void updateSize(String cwareId, String videoId, int size) {
		DatabaseHelper.getInstance().execSQL("update download set size = ? where cwareID = ? and _id = ?",
				new Object[] {size, cwareId, videoId});
	}
}
