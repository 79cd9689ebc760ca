/*
 * Looks up one course_cware row by cware id and cw id. It copies that row's fields into a
 * CourseWare and starts VideoActivity with it as cware_extra.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.log.Logger;

/**
 * 按课件编号打开课件的视频页（推送命令用）：课件要在本地课件列表里（表 course_cware：
 * 当前用户买过的课件或免费课件），否则不打开。构造即打开。
 */
public class CwareLauncher {

	private static final String TAG = "CwareLauncher";

	public CwareLauncher(Context context, String cwareId, String cwId) {
		// The where clause accepts a bought row for this uid with free 0, or a shared row with an
		// empty uid and free 1. limit 1 takes a single row when both exist.
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"select cwareName, label, note, cwareUrl from course_cware"
						+ " where cwareID = ? and cwID = ? and ((uid = ? and free = 0) or (uid = '' and free = 1)) limit 1",
				new String[] { cwareId, cwId, AppConfig.getUid() });
		try {
			// When no row matches, an info line is logged and nothing opens.
			if (!c.moveToFirst()) {
				Logger.info(TAG, "cware " + cwareId + " not in the local list");
				return;
			}
			CourseWare cware = new CourseWare();
			cware.setCwareId(cwareId);
			cware.setCwId(cwId);
			cware.setCwareName(c.getString(0));
			cware.setLabel(c.getString(1));
			cware.setNote(c.getString(2));
			cware.setCwareUrl(c.getString(3));
			Intent intent = new Intent(context, VideoActivity.class);
			intent.putExtra("cware_extra", cware);
			// NEW_TASK is set because context may not be an Activity, and starting an activity
			// from a non-Activity context requires it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} finally {
			// The cursor is closed in finally, including on the early return.
			c.close();
		}
	}
}
