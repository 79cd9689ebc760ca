/*
 * Stores and looks up login records in login_info by uid and device id.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.config.LoginInfo;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 本机的登录记录：登录成功时保存，启动时据此重新登录
 */
public class UserService {

	/**
	 * Null when no row matches. Otherwise the result carries the given uid with the stored user
	 * name and password.
	 */
	public static LoginInfo findLoginInfo(String uid, String deviceId) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"SELECT userName, password FROM login_info WHERE uid = ? AND deviceID = ?",
				new String[] { uid, deviceId });
		try {
			return cursor.moveToFirst() ? new LoginInfo(uid, cursor.getString(0), cursor.getString(1)) : null;
		} finally {
			cursor.close();
		}
	}

	public static void saveLoginInfo(String uid, String deviceId, String userName, String password) {
		// SQLite REPLACE removes any row that conflicts on a unique key before inserting, so a
		// repeat save rewrites the record instead of failing when the table has such a key.
		DatabaseHelper.getInstance().execSQL(
				"REPLACE INTO login_info (uid, deviceID, userName, password) VALUES (?, ?, ?, ?)",
				new Object[] { uid, deviceId, userName, password });
	}
}
