/*
 * Fetches the courses the user has bought, replaces that uid's rows in user_course with them, then
 * calls its Callback. CartManager.refresh later uses these rows to remove bought courses from the
 * cart.
 */
package com.obdera.chinalawedu.phone.shopping.task;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.parser.UserCourseParser;
import com.obdera.frame.db.DatabaseHelper;

import java.util.List;

/**
 * 取当前用户已购买的课程,存入表 user_course,再交给 Callback
 */
public class UserCourseTask extends ShopTask<List<String[]>> {

	public interface Callback {
		void onSuccess(Object result);

		void onFailure(Object error);
	}

	private Callback callback;

	public UserCourseTask(UserCourseParser parser) {
		super(parser);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void succeeded(List<String[]> courses) {
		String uid = AppConfig.getUid();
		DatabaseHelper db = DatabaseHelper.getInstance();
		// Deleting first makes the table match the latest reply, so courses no longer listed
		// disappear. An empty reply clears all of this user's rows.
		db.execSQL("DELETE FROM user_course WHERE uid = ?", new Object[] { uid });
		for (String[] c : courses) {
			db.execSQL("INSERT OR REPLACE INTO user_course (uid, courseID, subjectID, courseName) VALUES (?, ?, ?, ?)",
					new Object[] { uid, c[0], c[1], c[2] });
		}
		if (callback != null) {
			callback.onSuccess(courses);
		}
	}

	@Override
	protected void failed(Object error) {
		if (callback != null) {
			callback.onFailure(error);
		}
	}
}
