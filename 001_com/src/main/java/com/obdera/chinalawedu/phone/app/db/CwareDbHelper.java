/*
 * Builds the offline course list from the current user's rows in the download table. One SQL query
 * groups the downloads by courseware and looks up the name, URL and cwID in related tables. Each
 * result row becomes a CourseItem.
 */
package com.obdera.chinalawedu.phone.app.db;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.CourseItem;
import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * 旧的离线课程列表：登录用户有下载记录（下载的或导入的视频，表 download）的课件，
 * 名称、地址取自课件列表（course_cware），编号 cwID 取自课件视频表（course_video）。
 */
public class CwareDbHelper {

	public CwareDbHelper(Context context) {
	}

	/**
	 * @param courseId 当前课程；下载记录不按课程存，列出的是用户全部有下载的课件
	 * @param bought   用户是否买了当前课程；列表不因它变（能否下载、播放由下载列表判断）
	 */
	public ArrayList<CourseItem> queryCourses(String courseId, boolean bought) {
		ArrayList<CourseItem> items = new ArrayList<CourseItem>();
		String uid = AppConfig.getUid();
		// With no logged-in uid there are no download rows to match, so an empty list is returned
		// without querying.
		if (uid == null || uid.length() == 0) {
			return items;
		}
		// Groups the user's download rows per cwareID, and count(*) is the number of downloads for
		// that courseware. Each sub-select takes the first matching row only. Ordering by
		// max(rowid) desc puts the courseware with the most recently inserted download first.
		Cursor c = DatabaseHelper.getInstance().rawQuery("select d.cwareID, count(*),"
				+ " (select cwID from course_video v where v.cwareID = d.cwareID limit 1),"
				+ " (select cwareName from course_cware w where w.cwareID = d.cwareID limit 1),"
				+ " (select cwareUrl from course_cware w where w.cwareID = d.cwareID limit 1)"
				+ " from download d where d.uid = ? group by d.cwareID order by max(d.rowid) desc", new String[] {uid});
		try {
			while (c.moveToNext()) {
				String cwareId = c.getString(0);
				// When course_cware has no row for this courseware, the name falls back to its id,
				// so the list never shows a null title.
				String name = c.getString(3) == null ? cwareId : c.getString(3);
				// Arguments are cwareID, cwID (null if course_video has no match), name, URL and
				// the download count.
				items.add(new CourseItem(cwareId, c.getString(2), name, c.getString(4), c.getInt(1)));
			}
		} finally {
			c.close();
		}
		return items;
	}
}
