/*
 * Reads and replaces courseware rows in course_cware through the shared DatabaseHelper. getCwares
 * and getFreeCwares both go through query, which filters by uid and the free flag and keeps server
 * order by sorting on seq. save deletes the matching rows and reinserts the new list, setting seq
 * to each item's position. The Context given to the constructor is not used.
 */
package com.obdera.chinalawedu.phone.course.ui.dao;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.frame.config.RequestTimer;
import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件列表的本地缓存（表 course_cware）：已购课程的课件按用户存，免费课件 uid 为空。
 * 刷新时间按键记在 RequestTimer 里（一天过期）。
 */
public class CwareRepository {

	public CwareRepository(Context context) {
	}

	/** 当前用户已购课程的课件；years 中有非空年份时只取这些年份的 */
	public List<CwareItem> getCwares(String[] years) {
		// A null uid is stored and queried as the empty string, the same uid that free rows use;
		// the free flag keeps the two sets apart.
		String uid = AppConfig.getUid() == null ? "" : AppConfig.getUid();
		List<CwareItem> all = query(uid, 0);
		List<CwareItem> list = new ArrayList<CwareItem>();
		for (CwareItem item : all) {
			if (matches(years, item.getYear())) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Null and empty years are ignored, and if no year is non-empty every item passes. For
	 * example, {"", "2015"} keeps only 2015 items, and {"", null} keeps all of them.
	 */
	private static boolean matches(String[] years, String year) {
		boolean any = false;
		for (String y : years) {
			if (y != null && y.length() > 0) {
				any = true;
				if (y.equals(year)) {
					return true;
				}
			}
		}
		return !any;
	}

	/** 免费试听的课件 */
	public List<CwareItem> getFreeCwares() {
		return query("", 1);
	}

	private List<CwareItem> query(String uid, int free) {
		List<CwareItem> list = new ArrayList<CwareItem>();
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select cwareID, cwID, cwareName, label, note, year, cwareUrl from course_cware"
						+ " where uid = ? and free = ? order by seq",
				new String[] {uid, String.valueOf(free)});
		try {
			while (cursor.moveToNext()) {
				CwareItem item = new CwareItem();
				item.setCwareId(cursor.getString(0));
				item.setCwId(cursor.getString(1));
				item.setCwareName(cursor.getString(2));
				item.setLabel(cursor.getString(3));
				item.setNote(cursor.getString(4));
				item.setYear(cursor.getString(5));
				item.setCwareUrl(cursor.getString(6));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 用服务器给的列表替换缓存（free 为免费课件，否则为当前用户的） */
	public void save(boolean free, List<CwareItem> items) {
		String uid = free || AppConfig.getUid() == null ? "" : AppConfig.getUid();
		DatabaseHelper db = DatabaseHelper.getInstance();
		// Deleting first removes items the server no longer lists, and seq = i keeps the server's
		// order for query.
		db.execSQL("delete from course_cware where uid = ? and free = ?", new Object[] {uid, free ? 1 : 0});
		for (int i = 0; i < items.size(); i++) {
			CwareItem item = items.get(i);
			db.execSQL("insert or replace into course_cware (uid, free, cwareID, cwID, cwareName, label, note, year,"
					+ " cwareUrl, seq) values (?,?,?,?,?,?,?,?,?,?)", new Object[] {uid, free ? 1 : 0,
					item.getCwareId(), item.getCwId(), item.getName(), item.getLabel(), item.getNote(),
					item.getYear(), item.getCwareUrl(), i});
		}
	}

	/** 缓存是否该更新：这个键上次从服务器取到已超过一天（或从未取过） */
	public boolean needsUpdate(String key) {
		return RequestTimer.isExpired(1, key);
	}
}
