/*
 * Static helpers over the download and course_status tables, with reads from course_video,
 * course_cware, course_history and subject_dict to build the downloading and downloaded screens.
 * Every cursor opened here is closed in a finally block, so a failure partway through a read still
 * releases it. The isdownload column links the methods: insertDownload writes 0, addDownload may
 * write 1, getDownloadingGroups reads the rows with 0 and getDownloadedCwares the rows with 1.
 * Several readers skip the query and return -1, 0, null or an empty list when a key is null.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.bean.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;

/**
 * 下载记录（表 download，一行一个视频：_id 为视频 id，cwareID 为课件编号）
 * 和课程的下载状态（表 course_status）。
 */
public class CourseDownloadDao {

	/**
	 * 视频的下载状态：表中 isdownload 的值（0 下载中，1 完成），没有记录时为 -1。
	 */
	public static int getDownloadStatus(String cwareId, String videoId) {
		// Null ids skip the query and report no record.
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
		// Null ids skip the query and report the no-record value 0.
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
		// When this replaces an existing row, it also resets that row: isdownload, size and
		// downloadsize return to 0, so a finished video becomes unfinished again and shows up in
		// the downloading list.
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
		// Values are bound in column order, with videoId going to _id, so callers must not swap
		// the two ids.
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into download (_id, cwareID, mediatype, uid, isdownload, path, size, downloadsize)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] {videoId, cwareId, mediaType, userId, isDownload, path, size, downloadSize});
	}

	/**
	 * 改视频的保存路径（以及下载它的用户）。
	 */
	public static void updateSavePath(String cwareId, String videoId, String userId, String path) {
		// Only path and uid change; status and sizes stay as they are, and no row is created when
		// none matches.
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

	/**
	 * Takes the newest row with a path (the highest rowid) and returns its parent folder; for
	 * example, a stored path a/c1/v9 gives a/c1, while a bare file name with no folder gives null
	 * from File.getParent.
	 */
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

	/**
	 * 这个用户未下载完的视频（isdownload 0），按课件分组，带缓存的课件名、视频名和地址；状态都记为暂停（4）。
	 * deviceId 不参与查询：下载记录按用户存。
	 */
	public static ArrayList<DownloadGroup> getDownloadingGroups(String uid, String deviceId) {
		// An empty list, never null, is returned for a null user.
		ArrayList<DownloadGroup> groups = new ArrayList<DownloadGroup>();
		if (uid == null) {
			return groups;
		}
		// The left join keeps a download row even when its video is missing from course_video, and
		// ordering by cwareID keeps each courseware's rows together, which the grouping below
		// depends on.
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select d.cwareID, d._id, d.mediatype, d.path, d.size, d.downloadsize, v.videoName, v.videoUrl, v.audioUrl"
						+ " from download d left join course_video v on v.cwareID = d.cwareID and v.videoID = d._id"
						+ " where d.uid = ? and d.isdownload = 0 order by d.cwareID, v.seq",
				new String[] {uid});
		try {
			DownloadGroup group = null;
			while (cursor.moveToNext()) {
				String cwareId = cursor.getString(0);
				// A new group starts whenever the courseware id differs from the previous row's;
				// for example, rows c1, c1, c2 give a group of two items and a group of one. The
				// title falls back to the id when course_cware has no name.
				if (group == null || !cwareId.equals(group.getCwareId())) {
					group = new DownloadGroup();
					group.setCwareId(cwareId);
					String name = getCwareName(cwareId);
					group.setTitle(name == null ? cwareId : name);
					groups.add(group);
				}
				DownloadItem item = new DownloadItem();
				item.setCwareId(cwareId);
				item.setVideoId(cursor.getString(1));
				item.setMediaType(cursor.getInt(2));
				item.setPath(cursor.getString(3));
				int size = cursor.getInt(4);
				int downloadSize = cursor.getInt(5);
				item.setSize(size);
				item.setDownloadSize(downloadSize);
				// The 100L makes the product a long, so large byte counts do not overflow int:
				// 30,000,000 times 100 exceeds 2,147,483,647. For example, 50 of 200 gives 25, and
				// a size of 0 gives 0 instead of dividing by zero.
				item.setPercent(size > 0 ? (int) (downloadSize * 100L / size) : 0);
				// Without a cached name, the video id is shown as the name.
				item.setName(cursor.isNull(6) ? item.getVideoId() : cursor.getString(6));
				item.setVideoUrl(cursor.getString(7));
				item.setAudioUrl(cursor.getString(8));
				// Every row is marked paused here; DownloadGroupAdapter asks the downloader
				// whether each video is really running when the list is drawn.
				item.setDownloadStatus(4);
				group.getItems().add(item);
			}
		} finally {
			cursor.close();
		}
		return groups;
	}

	/**
	 * 这个用户有下载完的视频的课件，带科目、课件名、地址和 cwID：取自听课记录，没有时取课件列表的缓存；
	 * 不在听课记录里的课件算作当前科目的（下载页按当前科目下载）。
	 */
	public static List<Course> getDownloadedCwares(String uid) {
		List<Course> cwares = new ArrayList<Course>();
		if (uid == null) {
			return cwares;
		}
		DatabaseHelper db = DatabaseHelper.getInstance();
		// distinct gives one Course per courseware even when several of its videos are finished.
		Cursor cursor = db.rawQuery("select distinct cwareID from download where uid = ? and isdownload = 1",
				new String[] {uid});
		try {
			while (cursor.moveToNext()) {
				Course cware = new Course();
				cware.setCwareId(cursor.getString(0));
				// Defaults used when neither table knows this courseware: the current subject, and
				// the id as the name.
				cware.setSubjectId(AppConfig.getSubjectId());
				cware.setCwareName(cware.getCwareId());
				// Only the first row is read. A course_cware row carries a null subject, so it
				// leaves the default subject in place; the name, URL and cwID come from whichever
				// row is first.
				Cursor info = db.rawQuery("select subjectID, cwareName, cwareUrl, cwID from course_history where uid = ? and cwareID = ?"
						+ " union all select null, cwareName, cwareUrl, cwID from course_cware where uid = ? and cwareID = ?",
						new String[] {uid, cware.getCwareId(), uid, cware.getCwareId()});
				try {
					if (info.moveToFirst()) {
						if (!info.isNull(0)) {
							cware.setSubjectId(info.getString(0));
						}
						cware.setCwareName(info.getString(1));
						cware.setCwareUrl(info.getString(2));
						cware.setCwId(info.getString(3));
					}
				} finally {
					info.close();
				}
				cwares.add(cware);
			}
		} finally {
			cursor.close();
		}
		return cwares;
	}

	/** 这个用户有下载完的课件的科目（科目名取自科目字典，没有时用科目 id），顺序同 getDownloadedCwares */
	public static List<CourseIndicatorItem> getDownloadedSubjects(String uid) {
		List<CourseIndicatorItem> subjects = new ArrayList<CourseIndicatorItem>();
		List<String> ids = new ArrayList<String>();
		for (Course cware : getDownloadedCwares(uid)) {
			// A null subject is keyed as the empty string, so it is grouped once like any other
			// id.
			String id = cware.getSubjectId() == null ? "" : cware.getSubjectId();
			// ids keeps first-seen order, so subjects come out in the order their first courseware
			// was found, and later coursewares of the same subject are skipped.
			if (ids.contains(id)) {
				continue;
			}
			ids.add(id);
			CourseIndicatorItem item = new CourseIndicatorItem();
			item.setSubjectId(id);
			// The id serves as the name until subject_dict supplies one.
			item.setSubjectName(id);
			Cursor cursor = DatabaseHelper.getInstance().rawQuery(
					"select subjectName from subject_dict where subjectID = ? and subjectName is not null",
					new String[] {id});
			try {
				if (cursor.moveToFirst()) {
					item.setSubjectName(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			subjects.add(item);
		}
		return subjects;
	}

	/** 删除一个视频的下载记录 */
	public static void deleteDownload(String cwareId, String videoId) {
		DatabaseHelper.getInstance().execSQL("delete from download where cwareID = ? and _id = ?",
				new Object[] {cwareId, videoId});
	}
}
