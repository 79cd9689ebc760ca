package com.obdera.chinalawedu.phone.jpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obdera.frame.jpush.ui.JPushHistoryDbHelper;

/**
 * Stores push message history in the jpush_history table. Only the exact base URI is served; any
 * other URI is ignored.
 */
public class JPushHistoryContentProvider extends ContentProvider {

	private JPushHistoryDbHelper mOpenHelper;

	public static final Uri URI_JPUSH_HISTORY = Uri
			.parse("content://com.obdera.chinalawedu.phone.jpush.history");

	public static final String _ID = "_id";
	public static final String MSG_ID = "msg_id";
	public static final String UID = "uid";
	public static final String TITLE = "title";
	public static final String MESSAGE = "message";
	public static final String DATE = "date";
	public static final String ACTION = "action";
	public static final String DATA = "data";
	public static final String STATE = "state";
	public static final String PACKAGE = "package";

	private static final String sJpushHistoryTable = "jpush_history";

	/**
	 * Read only in onCreate, so calling setVersion after the helper is built does not change the
	 * open helper.
	 */
	private int mVersion = 2;

	@Override
	public boolean onCreate() {

		this.mOpenHelper = new JPushHistoryDbHelper(this.getContext(),
				mVersion);
		return true;
	}

	public void setVersion(int v) {
		this.mVersion = v;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		// This is an exact match, so an item URI with an appended id deletes nothing and returns
		// 0.
		if (URI_JPUSH_HISTORY.equals(uri)) {

			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			count = db.delete(sJpushHistoryTable, selection, selectionArgs);
			if (count > 0) {
				getContext().getContentResolver().notifyChange(
						URI_JPUSH_HISTORY, null);
			}

		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the same type for every URI, including item URIs.
		return "vnd.android.cursor.dir/jpush";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri item = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {

			// Missing columns get defaults: the current time, this app's package, and unread. A
			// Boolean false is stored as 0, which the "0" state filters match.
			if (!values.containsKey(DATE)) {
				values.put(DATE, System.currentTimeMillis());
			}

			if (!values.containsKey(PACKAGE)) {
				values.put(PACKAGE, this.getContext().getPackageName());
			}

			if (!values.containsKey(STATE)) {
				values.put(STATE, false);
			}

			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			long id = db.insert(sJpushHistoryTable, "query", values);
			if (id > 0) {
				item = Uri.withAppendedPath(URI_JPUSH_HISTORY,
						String.valueOf(id));
			}

			if (id < 0)
				throw new IllegalArgumentException("Unknown Uri");

			getContext().getContentResolver().notifyChange(item, null);
		}
		return item;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();

			// With no selection, only rows for this app's package are returned. A caller's
			// selection replaces this filter, so rows from other packages can then match.
			if (selection == null) {
				selection = PACKAGE + "=?";
				selectionArgs = new String[] { this.getContext()
						.getPackageName() };
			}

			c = db.query(sJpushHistoryTable, projection, selection,
					selectionArgs, null, null, sortOrder);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;

		if (URI_JPUSH_HISTORY.equals(uri)) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			count = db.update(sJpushHistoryTable, values, where, whereArgs);
			if (count > 0) {
				getContext().getContentResolver().notifyChange(
						URI_JPUSH_HISTORY, null);
			}

		}
		return count;
	}
}
