/*
 * Single SQLiteOpenHelper for the app database, shared by the DAOs through getInstance, execSQL
 * and rawQuery. Its schema is read from assets/schema.sql: readStatements drops whole-line --
 * comments and splits the text on semicolons, and runSchema executes each statement, logging and
 * skipping any that fails. The schema runs on create, on upgrade and on every writable open, so
 * each statement must be safe to run again.
 */
package com.obdera.frame.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的数据库。表结构在 assets/schema.sql（每张表一条 CREATE TABLE IF NOT EXISTS ...;），
 * 建库时执行，每次打开时也执行一遍，这样后来加进去的表在已有的库里也会建好。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	private static final String DB_NAME = "app.db";
	/**
	 * The version can stay 1, because new tables come from running the schema on each open.
	 */
	private static final int DB_VERSION = 1;
	private static final String SCHEMA_FILE = "schema.sql";

	private static DatabaseHelper instance;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/** 应用对象换了（如重新创建）时对新的应用重新打开 */
	public static synchronized DatabaseHelper getInstance() {
		// Compared by reference with the current application context; when the context differs, a
		// new helper is built for it.
		if (instance == null || instance.context != BaseApplication.context) {
			instance = new DatabaseHelper(BaseApplication.context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		runSchema(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// A read-only database cannot run CREATE statements, so the schema is skipped there.
		if (!db.isReadOnly()) {
			runSchema(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		runSchema(db);
	}

	/** 执行一条带 ? 参数的语句 */
	public void execSQL(String sql, Object[] args) {
		// Null args become an empty array because SQLiteDatabase.execSQL(String, Object[]) rejects
		// null bind arguments.
		getWritableDatabase().execSQL(sql, args == null ? new Object[0] : args);
	}

	/** 执行一条不带参数的语句 */
	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/** 查询，参数用 ? 占位 */
	public Cursor rawQuery(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	private void runSchema(SQLiteDatabase db) {
		for (String statement : readStatements()) {
			try {
				db.execSQL(statement);
			} catch (Exception e) {
				Logger.error(TAG, "schema statement failed: " + statement + " " + e);
			}
		}
	}

	/** schema.sql 里的语句：去掉 -- 注释行，按 ; 分开 */
	private List<String> readStatements() {
		List<String> statements = new ArrayList<String>();
		InputStream in = null;
		try {
			in = context.getAssets().open(SCHEMA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			StringBuilder sql = new StringBuilder();
			for (String line : out.toString("UTF-8").split("\n")) {
				// Only lines that begin with -- are dropped; a -- after SQL on the same line is
				// kept.
				if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
			// Every semicolon ends a statement, so a statement must not contain one of its own.
			for (String statement : sql.toString().split(";")) {
				if (statement.trim().length() > 0) {
					statements.add(statement.trim());
				}
			}
		} catch (Exception e) {
			// A missing or unreadable file gives no statements, so the database still opens but no
			// tables are created.
			Logger.error(TAG, "can not read " + SCHEMA_FILE + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return statements;
	}
}
