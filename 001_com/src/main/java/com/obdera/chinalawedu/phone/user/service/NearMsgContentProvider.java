/*
 * Exposes one SQLite table of recent-message rows through a single content URI. Insert, query,
 * update and delete act only when the URI equals CONTENT_URI exactly; any other URI does nothing
 * and returns 0 or null. Writes that change at least one row notify observers, so screens
 * registered on this URI can reload. The helper opens or creates the database on the first
 * readable or writable access.
 */
package com.obdera.chinalawedu.phone.user.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 最近消息数据库
 */
public class NearMsgContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.obdera.chinalawedu.phone.nearmsg");

	private NearMsgDbHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		if (CONTENT_URI.equals(uri)) {
			count = dbHelper.getWritableDatabase().delete("nearmsg", selection,
					selectionArgs);// the second arguement:为空时删除第一个参数对应的表中所有数据
			// No notification is sent when nothing was deleted, so clearing an already empty list
			// does not wake observers.
			if (count > 0) {
				getContext().getContentResolver().notifyChange(CONTENT_URI,
						null);
			}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/nearmsg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri resultUri = null;
		if (CONTENT_URI.equals(uri)) {
			long rowId = dbHelper.getWritableDatabase().insert("nearmsg",
					"query", values);// the second arguement:当values为空时,将插入空数据
			// Insert returns -1 on failure and a positive id on success; id 7, for example, yields
			// CONTENT_URI/7, which observers registered on CONTENT_URI with descendants also
			// receive.
			if (rowId > 0) {
				resultUri = Uri.withAppendedPath(CONTENT_URI,
						String.valueOf(rowId));
			}
			if (rowId < 0) {
				throw new IllegalArgumentException("Unknown Uri");
			}
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		// Version 1 is passed to the helper; raising it runs onUpgrade, which drops the table, so
		// every stored row is lost.
		dbHelper = new NearMsgDbHelper(getContext(), 1);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (CONTENT_URI.equals(uri)) {
			Cursor cursor = dbHelper.getReadableDatabase().query("nearmsg",
					projection, selection, selectionArgs, null, null,
					sortOrder);
			return cursor;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		if (CONTENT_URI.equals(uri)) {
			count = dbHelper.getWritableDatabase().update("nearmsg", values,
					selection, selectionArgs);
			if (count > 0) {
				getContext().getContentResolver().notifyChange(CONTENT_URI,
						null);
			}
		}
		return count;
	}

	private static class NearMsgDbHelper extends SQLiteOpenHelper {
		public NearMsgDbHelper(Context context, int version) {
			super(context, "nearmsg.db", null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// my_uid scopes rows to the signed-in user, and date holds epoch milliseconds that
			// readers fetch with getLong.
			db.execSQL("CREATE TABLE nearmsg("
					+ "_id INTEGER PRIMARY KEY,"
					+ "my_uid LONG,"
					+ "her_uid LONG,"
					+ "her_name TEXT,"
					+ "her_icon TEXT,"
					+ "type INTEGER,"
					+ "date LONG" + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS nearmsg");
			onCreate(db);
		}
	}
}
