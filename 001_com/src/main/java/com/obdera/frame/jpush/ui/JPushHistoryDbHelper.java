/*
 * Opens the separate jpush_history database and builds its table from the shared
 * assets/schema.sql. Only statements whose text contains jpush_history are executed. Creation runs
 * on create and again on upgrade, so these statements must cope with an existing table to keep
 * stored messages. The caller's version number decides when an upgrade runs.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 推送消息历史库（jpush_history 表，JPushHistoryContentProvider 使用）。
 * 建表语句来自 assets/schema.sql 中关于 jpush_history 的语句。
 */
public class JPushHistoryDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jpush_history.db";
	private static final String TABLE = "jpush_history";
	private static final String SCHEMA_FILE = "schema.sql";

	private final Context context;

	public JPushHistoryDbHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
		// Holds the application context when there is one, so the helper does not keep an activity
		// alive.
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * 表结构只增不删：升级时补建缺少的表，保留已有的消息
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		// 去掉整行注释后按分号分句
		String schema = readSchema().replaceAll("(?m)^\\s*--.*$", "");
		for (String statement : schema.split(";")) {
			String sql = statement.trim();
			// This is a substring test, so any statement that mentions the table name runs, and
			// statements for other tables are skipped.
			if (sql.length() > 0 && sql.contains(TABLE)) {
				db.execSQL(sql);
			}
		}
	}

	private String readSchema() {
		InputStream in = null;
		try {
			in = context.getAssets().open(SCHEMA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing schema file makes create or upgrade throw, while DatabaseHelper in the
			// same situation only logs.
			throw new IllegalStateException("cannot read assets/" + SCHEMA_FILE, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
