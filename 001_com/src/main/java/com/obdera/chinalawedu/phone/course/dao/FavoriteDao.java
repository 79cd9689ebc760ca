/*
 * Reads and writes one user's favourite videos through the shared DatabaseHelper instance. A
 * favourite is matched by the video, courseware and user ids together, and isFavorite, add and
 * remove all filter on those same three columns.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 视频收藏（表 video_favorite，一行为一个用户收藏的一个视频）
 */
public class FavoriteDao {

	public static boolean isFavorite(String videoId, String cwareId, String userId) {
		// Any missing id means "not a favourite", so no query runs with a null bind argument.
		if (videoId == null || cwareId == null || userId == null) {
			return false;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select 1 from video_favorite where videoID = ? and cwareID = ? and uid = ?",
				new String[]{videoId, cwareId, userId});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public static void add(String videoId, String cwareId, String userId, String videoName) {
		// createTime is the current epoch time in milliseconds at the moment of adding.
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into video_favorite (videoID, cwareID, uid, videoName, createTime)"
						+ " values (?,?,?,?,?)",
				new Object[]{videoId, cwareId, userId, videoName, System.currentTimeMillis()});
	}

	public static void remove(String videoId, String cwareId, String userId) {
		DatabaseHelper.getInstance().execSQL(
				"delete from video_favorite where videoID = ? and cwareID = ? and uid = ?",
				new Object[]{videoId, cwareId, userId});
	}
}
