/*
 * Builds the old download list for one courseware by merging two sources. Server videos from
 * course_video come first in seq order, followed by imported videos from cware_video whose id the
 * first source lacks. The merge is keyed by video id in a LinkedHashMap, so insertion order is
 * display order and a duplicate id keeps the course_video version. Each merged Video then gets its
 * download row through CourseQuery and a watched flag from study_record. Every query goes through
 * the shared DatabaseHelper instance.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.course.entity.Video;
import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 旧的下载列表和课件包导入用的视频记录。导入的视频记在表 cware_video（地址用 AppConstants.ENCRYPT_KEY 加密）；
 * 服务器给的课件视频表（course_video，CourseQuery）也在列表中。下载状态取自表 download。
 */
public class VideoDao {

	public VideoDao(Context context) {
	}

	/** 导入的视频是否已有记录 */
	public boolean hasVideo(int videoId, String cwareId) {
		return exists("select 1 from cware_video where cwareID = ? and videoID = ?",
				new String[] {cwareId, String.valueOf(videoId)});
	}

	/** 课件的章节和视频（服务器给的）是否已存在本地 */
	public boolean hasCwareRecord(String cwareId) {
		return exists("select 1 from course_video where cwareID = ?", new String[] {cwareId});
	}

	/**
	 * True when the query yields at least one row; the finally block closes the cursor even if
	 * moveToFirst throws.
	 */
	private boolean exists(String sql, String[] args) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, args);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** 记下一个导入的视频 */
	public void insertVideo(String cwareId, int videoId, String title, int sbs, String encAudioUrl, String encVideoUrl,
			String lectureIds, int subtitle, int seq, String chapterId, String courseId, String audioUrl2, String bps,
			String freeFlag) {
		// videoId is stored as its decimal string, the same form hasVideo looks up, so hasVideo
		// with the same ids finds the row written here.
		DatabaseHelper.getInstance().execSQL("insert or replace into cware_video (cwareID, videoID, videoName, sbs,"
				+ " audioUrl, videoUrl, lectureIDs, subtitle, seq, chapterID, courseID, audioUrl2, bps, freeFlag)"
				+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] {cwareId, String.valueOf(videoId), title, sbs, encAudioUrl, encVideoUrl, lectureIds,
						subtitle, seq, chapterId, courseId, audioUrl2, bps, freeFlag});
	}

	/** 视频的保存目录，没有下载记录时为 null */
	public String getVideoPath(String cwareId, String videoId) {
		return CourseQuery.getVideoPath(cwareId, videoId);
	}

	/**
	 * 课件的视频：服务器给的（course_video，按顺序）在前，只在导入记录中的在后；带下载状态、已下载大小、
	 * 保存目录和是否看过（uid 的学习记录）。listType 为 AppConstants.VIDEO_LIST_TYPE 时每章前放章名（String）。
	 */
	public ArrayList getVideos(String cwareId, int listType, String uid) {
		// videos and parts share keys: parts maps each video id to its chapter name, or to null
		// for imported-only videos, in the same insertion order.
		Map<String, Video> videos = new LinkedHashMap<String, Video>();
		Map<String, String> parts = new LinkedHashMap<String, String>();
		DatabaseHelper db = DatabaseHelper.getInstance();
		Cursor c = db.rawQuery("select videoID, cwID, videoName, partID, partName, freeFlag, mediaType, videoUrl,"
				+ " audioUrl from course_video where cwareID = ? order by seq", new String[] {cwareId});
		try {
			while (c.moveToNext()) {
				// Columns are taken by index from the select list: 0 videoID, 2 videoName, 3
				// partID, 5 freeFlag, 6 mediaType, 7 videoUrl, 8 audioUrl; the partName at index 4
				// goes into parts.
				Video v = newVideo(cwareId, c.getString(0), c.getString(2), c.getString(3), c.getString(5),
						c.getInt(6), c.getString(7), c.getString(8));
				videos.put(v.getVideoId(), v);
				parts.put(v.getVideoId(), c.getString(4));
			}
		} finally {
			c.close();
		}
		c = db.rawQuery("select videoID, videoName, chapterID, freeFlag, videoUrl, audioUrl from cware_video"
				+ " where cwareID = ? order by seq, videoID", new String[] {cwareId});
		try {
			while (c.moveToNext()) {
				// An id already taken from course_video is skipped, so the server row wins over
				// the imported copy of the same video.
				if (!videos.containsKey(c.getString(0))) {
					// The cware_video query reads no media type, so mediaType is 0 (video), and
					// chapterID fills the module id.
					Video v = newVideo(cwareId, c.getString(0), c.getString(1), c.getString(2), c.getString(3), 0,
							c.getString(4), c.getString(5));
					videos.put(v.getVideoId(), v);
					// A null part means no chapter header is emitted before this video.
					parts.put(v.getVideoId(), null);
				}
			}
		} finally {
			c.close();
		}
		ArrayList<Object> list = new ArrayList<Object>();
		String lastPart = null;
		for (Video v : videos.values()) {
			// Download state and watched flag are read per video after the merge, so videos from
			// both sources get the same treatment.
			readDownload(v, uid);
			String part = parts.get(v.getVideoId());
			// A header is added only for a non-empty chapter name that differs from the last
			// header added, and a null part does not reset lastPart. For example, parts A, A, B,
			// null, B give A v1 v2 B v3 v4 v5.
			if (listType == com.obdera.chinalawedu.phone.app.config.AppConstants.VIDEO_LIST_TYPE && part != null
					&& part.length() > 0 && !part.equals(lastPart)) {
				list.add(part);
				lastPart = part;
			}
			list.add(v);
		}
		return list;
	}

	private Video newVideo(String cwareId, String videoId, String name, String partId, String freeFlag,
			int mediaType, String videoUrl, String audioUrl) {
		Video v = new Video();
		v.setCwareId(cwareId);
		v.setVideoId(videoId);
		v.setName(name);
		v.setModuleId(partId);
		// A missing free flag counts as "0", not free.
		v.setFreeFlag(freeFlag == null ? "0" : freeFlag);
		v.setMediaType(mediaType);
		v.setVideoUrl(videoUrl);
		v.setAudioUrl(audioUrl);
		// downloadFlag is 1 only with a non-empty video URL; a non-empty audioUrl alone leaves it
		// 0.
		v.setDownloadFlag(videoUrl != null && videoUrl.length() > 0 ? 1 : 0);
		return v;
	}

	private void readDownload(Video v, String uid) {
		Map<String, Object> info = CourseQuery.getDownloadInfo(v.getCwareId(), v.getVideoId());
		// No download row means status 0 (not downloaded); path and sizes keep their defaults.
		if (info == null) {
			v.setDownloadStatus(0);
		} else {
			// Keys are looked up exactly as "isDownload", "Path", "size" and "downloadsize", and
			// each value is cast, so the map must hold values of those types under those keys.
			boolean done = ((Integer) info.get("isDownload")) == 1;
			// A finished row gives 1 and any other row gives 4 (paused); this method sets only 0,
			// 1 or 4 and never 2.
			v.setDownloadStatus(done ? 1 : 4);
			v.setPath((String) info.get("Path"));
			v.setTotalSize((Integer) info.get("size"));
			// A finished download reports its downloaded size as the total, e.g. size 5000 gives
			// downloadSize 5000 whatever downloadsize holds.
			v.setDownloadSize(done ? v.getTotalSize() : (Integer) info.get("downloadsize"));
		}
		// Watched means any study_record row exists for this user, courseware and video, whatever
		// its position; a null uid is bound as "".
		v.setWatched(exists("select 1 from study_record where uid = ? and cwareID = ? and videoID = ?",
				new String[] {uid == null ? "" : uid, v.getCwareId(), v.getVideoId()}));
	}
}
