/*
 * ContentProvider over one SQLite table, alart_timedown, with an INTEGER _id key, a text alart_id
 * and a time column. query, insert, update and delete act only when the Uri equals contentUri
 * exactly; any other Uri returns null or 0 and touches nothing. insert and update send change
 * notifications, which is how registered ContentObservers learn that a time value has moved;
 * delete sends none.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 闹钟提示内容提供者
 * 
 */
public class AlarmContentProvider extends ContentProvider {

    public static String dbName = "alart_timedown.db";
    private DatabaseHelper dbHelper;
    /**
     * Uri with only an authority and no path; Uris with an appended id, like the ones insert
     * returns, are not equal to it and are ignored by every method here.
     */
    public static final Uri contentUri = Uri.parse("content://"
            + "com.obdera.chinalawedu.phone" + ".alarmprovider");

    // 继承ContentProvider一般都要重写这6个方法：
    // 1. onCreate() 初始化provider时调用。
    // 2. query() 返回数据给调用者。
    // 3. insert() 插入新数据。
    // 4. update() 更新数据。
    // 5. delete() 删除数据。
    // 6. getType() 返回Uri所对应的MIME类型。

    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising this number would leave the
            // existing table unchanged.
            super(context, dbName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table alart_timedown"
                    + " (_id INTEGER PRIMARY KEY" + ",alart_id TEXT"
                    + ",time LONG)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        if (contentUri.equals(uri)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where deletes every row in the table.
            count = db.delete("alart_timedown", where, whereArgs);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/alart_timedown";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri = null;
        if (contentUri.equals(uri)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, which becomes an
            // IllegalArgumentException below; on success the new row's Uri, such as contentUri
            // plus /3, is returned and notified.
            long id = db.insert("alart_timedown", "query", values);
            if (id > 0) {
                newUri = Uri.withAppendedPath(contentUri, String.valueOf(id));
            }
            if (id < 0) {
                throw new IllegalArgumentException("Unknown Uri");
            } else {
                getContext().getContentResolver().notifyChange(newUri, null);
            }
        }
        return newUri;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (contentUri.equals(uri)) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The caller owns the returned cursor and must close it.
            return db.query("alart_timedown", projection, selection, selectionArgs, null,
                    null, sortOrder);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;
        if (contentUri.equals(uri)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            count = db.update("alart_timedown", values, selection,
                    selectionArgs);
            // Observers are notified even when no row matched and count is 0.
            getContext().getContentResolver().notifyChange(contentUri, null);
        }
        return count;
    }
}
