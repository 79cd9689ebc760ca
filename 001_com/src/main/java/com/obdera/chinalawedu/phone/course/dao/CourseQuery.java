/*
 * Reads and writes the local course_video cache and the download table for the video screens.
 * getVideos turns cached rows into a flat list in which chapter-name Strings sit before their
 * DownloadedVideo items. getVideoList and getDownloadedVideos walk that list and merge in each
 * video's download row from getDownloadInfo, reading its map keys back by name. saveVideos writes
 * the cache that getVideos reads and keeps the server's order in the seq column.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obdera.chinalawedu.phone.course.db.CourseRecordDao;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.entity.VideoPart;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 课程的查询：最近听的课件（表 course_history）和视频的保存路径（表 download）。
 */
public class CourseQuery {

	/**
	 * 用户最近听过的课件（updatetime 最大的一行），没有时为 null。
	 */
	public static Course getRecentCourse(String uid) {
		if (uid == null) {
			return null;
		}
		// Takes the first element of the query result as the most recent; an empty history gives
		// null.
		List<Course> history = CourseRecordDao.query("uid = ?", uid);
		return history.isEmpty() ? null : history.get(0);
	}

	/**
	 * 视频的保存路径，没有下载记录时为 null。
	 */
	public static String getVideoPath(String cwareId, String videoId) {
		if (cwareId == null || videoId == null) {
			return null;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select path from download where cwareID = ? and _id = ?",
				new String[] {cwareId, videoId});
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 缓存的课件章节和视频（表 course_video，按服务器给的顺序）：每章先是章名（String），后面是这一章的
	 * 视频（DownloadedVideo）；没有缓存时为空表。
	 * deviceId、subjectId 不参与查询：缓存按课件存，谁看都一样。
	 */
	public static ArrayList getVideos(String cwareId, String deviceId, String uid, String subjectId) {
		ArrayList<Object> videos = new ArrayList<Object>();
		// A null courseware returns an empty list, so callers never receive null.
		if (cwareId == null) {
			return videos;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select videoID, videoName, partID, freeFlag, mediaType, videoUrl, audioUrl, partName"
						+ " from course_video where cwareID = ? order by seq",
				new String[] {cwareId});
		String part = null;
		try {
			while (cursor.moveToNext()) {
				// 每章的视频前放这一章的标题
				String partName = cursor.getString(7);
				// A header is added only when the chapter name is non-null and differs from the
				// previous one. For example, names A, A, B give [A, v1, v2, B, v3], while names A,
				// null, A give [A, v1, v2, A, v3], because a null row resets the remembered
				// chapter.
				if (partName != null && !partName.equals(part)) {
					videos.add(partName);
				}
				part = partName;
				DownloadedVideo video = new DownloadedVideo();
				video.setCwareId(cwareId);
				video.setVideoId(cursor.getString(0));
				video.setName(cursor.getString(1));
				video.setModuleId(cursor.getString(2));
				// A missing free flag becomes "0", so only a stored "1" marks a free video.
				video.setFreeFlag(cursor.isNull(3) ? "0" : cursor.getString(3));
				video.setMediaType(cursor.getInt(4));
				video.setVideoUrl(cursor.getString(5));
				video.setAudioUrl(cursor.getString(6));
				// -1 means the download state is not known yet; getVideoList overwrites it.
				video.setDownloadStatus(-1);
				videos.add(video);
			}
		} finally {
			cursor.close();
		}
		return videos;
	}

	/**
	 * 下载页的列表：缓存的课件章节和视频（同 getVideos），每个视频带它的下载记录：没有记录为 0（未下载），
	 * 完成为 1，未完成为 4（暂停），以及下载的媒体类型、大小、已下载大小、百分比和保存路径。
	 */
	public static ArrayList getVideoList(String cwareId, String deviceId, String uid, String subjectId) {
		ArrayList videos = getVideos(cwareId, deviceId, uid, subjectId);
		for (Object item : videos) {
			// Chapter-name Strings pass through unchanged.
			if (!(item instanceof DownloadedVideo)) {
				continue;
			}
			DownloadedVideo video = (DownloadedVideo) item;
			Map<String, Object> info = getDownloadInfo(cwareId, video.getVideoId());
			if (info == null) {
				video.setDownloadStatus(0);
				continue;
			}
			// These casts depend on getDownloadInfo storing the values under these exact keys as
			// Integer.
			int size = (Integer) info.get("size");
			int downloadSize = (Integer) info.get("downloadsize");
			video.setMediaType((Integer) info.get("Type"));
			video.setSize(size);
			video.setDownloadSize(downloadSize);
			// Same long arithmetic as the downloading list; for example, 300 of 1200 bytes gives
			// 25.
			video.setPercent(size > 0 ? (int) (downloadSize * 100L / size) : 0);
			video.setPath((String) info.get("Path"));
			// Any isdownload other than 1 is shown as paused (4), so an unfinished download reads
			// as paused, not as not downloaded.
			video.setDownloadStatus(((Integer) info.get("isDownload")) == 1 ? 1 : 4);
		}
		return videos;
	}

	/** 把服务器给的课件视频存为缓存，替换这个课件原来的缓存 */
	public static void saveVideos(String cwareId, String cwId, List<VideoPart> parts, List<DownloadedVideo> videos) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// The old cache is cleared first, so videos the server no longer lists do not remain.
		db.execSQL("delete from course_video where cwareID = ?", new Object[] {cwareId});
		Map<String, String> partNames = new HashMap<String, String>();
		for (VideoPart part : parts) {
			// Maps part id to name; a video whose part id is missing here gets a null partName and
			// therefore no header in getVideos.
			partNames.put(part.getPartId(), part.getPartName());
		}
		for (int i = 0; i < videos.size(); i++) {
			DownloadedVideo v = videos.get(i);
			// The loop index is stored as seq, which getVideos orders by, so the server's video
			// order is kept.
			db.execSQL("insert or replace into course_video (cwareID, videoID, cwID, videoName, partID, partName,"
					+ " freeFlag, mediaType, videoUrl, audioUrl, seq) values (?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {cwareId, v.getVideoId(), cwId, v.getName(), v.getPartId(),
							partNames.get(v.getPartId()), v.getFreeFlag(), v.getMediaType(), v.getVideoUrl(),
							v.getAudioUrl(), i});
		}
	}

	/**
	 * 课件中这个视频的下载记录：Type（媒体类型）、downloadsize、size、isDownload、Path；没有时为 null。
	 */
	public static Map<String, Object> getDownloadInfo(String cwareId, String videoId) {
		if (cwareId == null || videoId == null) {
			return null;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select mediatype, downloadsize, size, isdownload, path from download where cwareID = ? and _id = ?",
				new String[] {cwareId, videoId});
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// The keys are in mixed case and are read back by these exact strings in getVideoList,
			// getDownloadedVideos and getDownloadPath.
			map.put("Type", cursor.getInt(0));
			map.put("downloadsize", cursor.getInt(1));
			map.put("size", cursor.getInt(2));
			map.put("isDownload", cursor.getInt(3));
			map.put("Path", cursor.getString(4));
			return map;
		} finally {
			cursor.close();
		}
	}

	/** 课件中这个视频的保存路径，没有下载记录时为 null */
	public static String getDownloadPath(String cwareId, String videoId) {
		Map<String, Object> info = getDownloadInfo(cwareId, videoId);
		return info == null ? null : (String) info.get("Path");
	}

	/**
	 * 课件中已下载完成（isdownload 1）的视频，带保存路径，章名（String）放在这一章的视频前；
	 * 课件视频没有缓存时按下载记录列出。
	 */
	public static ArrayList getDownloadedVideos(String cwareId, String deviceId, String uid, String subjectId) {
		ArrayList<Object> result = new ArrayList<Object>();
		ArrayList videos = getVideos(cwareId, deviceId, uid, subjectId);
		// With no cache the chapters are unknown, so finished videos are listed flat from the
		// download table and named by video id when no name row joins.
		if (videos.isEmpty() && cwareId != null) {
			Cursor cursor = DatabaseHelper.getInstance().rawQuery(
					"select d._id, d.mediatype, d.path, v.videoName from download d left join cware_video v"
							+ " on v.cwareID = d.cwareID and v.videoID = d._id where d.cwareID = ? and d.isdownload = 1",
					new String[] {cwareId});
			try {
				while (cursor.moveToNext()) {
					DownloadedVideo video = new DownloadedVideo();
					video.setCwareId(cwareId);
					video.setVideoId(cursor.getString(0));
					video.setMediaType(cursor.getInt(1));
					video.setPath(cursor.getString(2));
					video.setName(cursor.isNull(3) ? cursor.getString(0) : cursor.getString(3));
					video.setDownloadStatus(1);
					result.add(video);
				}
			} finally {
				cursor.close();
			}
			return result;
		}
		String part = null;
		for (Object item : videos) {
			if (item instanceof String) {
				part = (String) item;
				continue;
			}
			DownloadedVideo video = (DownloadedVideo) item;
			Map<String, Object> info = getDownloadInfo(cwareId, video.getVideoId());
			// Videos with no record or an unfinished download are dropped.
			if (info == null || ((Integer) info.get("isDownload")) != 1) {
				continue;
			}
			// A chapter header is added once, before its first finished video, and then cleared,
			// so chapters with nothing finished disappear; for example, [A, v1 unfinished, v2
			// finished, B, v3 unfinished] gives [A, v2].
			if (part != null) {
				result.add(part);
				part = null;
			}
			video.setPath((String) info.get("Path"));
			video.setDownloadStatus(1);
			result.add(video);
		}
		return result;
	}
}
