/*
 * Keeps two kinds of local question data: drafts in the faq_draft SQLite table, keyed by user, and
 * pages of essence threads, cached in app preferences as one JSON array text per subject and
 * chapter. saveDraft writes a row and notifies CONTENT_URI, queryDrafts reads the rows back newest
 * first, and deleteDrafts removes them by id. saveQuestions and queryQuestions treat each cached
 * array as one growing list addressed by page index and page size.
 */
package com.obdera.chinalawedu.phone.faq.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机的答疑数据：没发出去的提问（草稿，表 faq_draft）。内容变化时在 CONTENT_URI 上 notifyChange，
 * 我的答疑和草稿箱据此重新载入。
 */
public class DraftStore {
	public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.chinalawedu.phone.faq/questions");

	/** 存一条草稿 */
	public static void saveDraft(Context context, String userKey, Question q) {
		// Null fields are stored as empty strings through nz, so queryDrafts gives empty strings,
		// not null, for them.
		DatabaseHelper.getInstance().execSQL(
				"INSERT INTO faq_draft (uid, title, content, image_path, category_id, course_id, time) VALUES (?,?,?,?,?,?,?)",
				new Object[] { userKey, nz(q.getTitle()), nz(q.getContent()), nz(q.getImagePath()), nz(q.getCategoryId()),
						nz(q.getCourseId()), nz(q.getSubmitTime()) });
		// Observers of CONTENT_URI are told after the insert, so a reload sees the new row.
		context.getContentResolver().notifyChange(CONTENT_URI, null);
	}

	/** 该用户的草稿，新的在前；Question 的 id 为草稿的编号 */
	public static List<Question> queryDrafts(String userKey) {
		List<Question> drafts = new ArrayList<Question>();
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"SELECT _id, title, content, image_path, category_id, course_id, time FROM faq_draft WHERE uid = ? ORDER BY _id DESC",
				new String[] { userKey });
		try {
			while (c.moveToNext()) {
				Question q = new Question();
				q.setId(c.getString(0));
				q.setTitle(c.getString(1));
				q.setContent(c.getString(2));
				q.setImagePath(c.getString(3));
				q.setCategoryId(c.getString(4));
				q.setCourseId(c.getString(5));
				q.setSubmitTime(c.getString(6));
				q.setUserId(userKey);
				drafts.add(q);
			}
		} finally {
			// The cursor is closed in finally, so a failing read still releases it.
			c.close();
		}
		return drafts;
	}

	/** 删除该用户的若干草稿，ids 形如 "(3,7)"（只取其中的数字） */
	public static void deleteDrafts(String userKey, String ids) {
		// Example: "(3, 7)" loses its brackets and spaces to "3,7" and splits into "3" and "7".
		for (String id : ids.replaceAll("[()\\s]", "").split(",")) {
			// Pieces that are not all digits, such as the empty one left by "()", are skipped;
			// each id is deleted in its own statement that also matches the user.
			if (id.matches("\\d+")) {
				DatabaseHelper.getInstance().execSQL("DELETE FROM faq_draft WHERE uid = ? AND _id = ?",
						new Object[] { userKey, id });
			}
		}
	}

	/** 本机缓存的答疑精华（按科目和章节，服务器应答的 list 数组）的键 */
	private static String essenceKey(String subjectName, String chapterNum) {
		return "faq_essence_" + subjectName + "_" + chapterNum;
	}

	/** 存一页答疑精华（第 pageIndex 页，每页 pageSize 条），替换缓存里这一页及以后的 */
	public static void saveQuestions(String subjectName, String pageIndex, String pageSize, String chapterNum,
			org.json.JSONArray page) {
		org.json.JSONArray cached = readEssence(subjectName, chapterNum);
		org.json.JSONArray all = new org.json.JSONArray();
		// Index of the first item on this page: page 2 with size 10 gives 20. Non-numeric strings
		// throw NumberFormatException.
		int start = Integer.parseInt(pageIndex) * Integer.parseInt(pageSize);
		// Cached items before start are kept and everything from start on is replaced by the new
		// page, so a short page trims the old tail.
		for (int i = 0; i < start && i < cached.length(); i++) {
			all.put(cached.opt(i));
		}
		for (int i = 0; i < page.length(); i++) {
			all.put(page.opt(i));
		}
		com.obdera.chinalawedu.phone.app.prefs.AppPreference.getInstance().writeString(essenceKey(subjectName, chapterNum),
				all.toString());
	}

	/** 本机缓存的答疑精华，前 (pageIndex + 1) * pageSize 条 */
	public static List<com.obdera.chinalawedu.phone.faq.entity.Question2> queryQuestions(String subjectName,
			String pageIndex, String pageSize, String chapterNum) {
		org.json.JSONArray cached = readEssence(subjectName, chapterNum);
		// Returns items 0 to end-1: page 1 with size 10 gives up to 20 items, fewer if the cache
		// is shorter.
		int end = Math.min(cached.length(), (Integer.parseInt(pageIndex) + 1) * Integer.parseInt(pageSize));
		return com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader.parseThreads(cached, 0, end);
	}

	private static org.json.JSONArray readEssence(String subjectName, String chapterNum) {
		String json = com.obdera.chinalawedu.phone.app.prefs.AppPreference.getInstance()
				.readString(essenceKey(subjectName, chapterNum), "");
		try {
			// An empty stored value reads as an empty array, and broken JSON also gives an empty
			// array, so a damaged cache acts like no cache.
			return new org.json.JSONArray(json.length() == 0 ? "[]" : json);
		} catch (org.json.JSONException e) {
			return new org.json.JSONArray();
		}
	}

	/**
	 * Turns null into an empty string, so inserts never bind null.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
