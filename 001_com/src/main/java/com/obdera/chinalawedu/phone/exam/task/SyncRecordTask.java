/*
 * Uploads a user's exam records on a new thread, then counts the records still marked unsynced to
 * decide which message to send. The outcome depends only on the exam_record table after the
 * upload.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;

import com.obdera.chinalawedu.phone.app.service.QuestionSyncer;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 同步做题记录：在后台线程把本机还没上传的记录交给 QuestionSyncer 上传。
 * 结束后 handler 收到 {@link #MSG_DONE}（全部已上传）或 {@link #MSG_FAILED}（还有没上传的）。
 */
public class SyncRecordTask {
	public static final int MSG_FAILED = 0;
	public static final int MSG_DONE = 1;

	private final Activity activity;
	private final Handler handler;

	public SyncRecordTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void sync(final String sid, final String uid, final String courseId) {
		new Thread("exam-sync") {
			@Override
			public void run() {
				new QuestionSyncer(activity).sync(new String[] { sid, uid, courseId });
				Cursor c = DatabaseHelper.getInstance().rawQuery(
						"select count(*) from exam_record where uid = ? and synced = 0",
						new String[] { uid == null ? "" : uid });
				int left;
				try {
					// An empty cursor counts as nothing left to upload.
					left = c.moveToFirst() ? c.getInt(0) : 0;
				} finally {
					c.close();
				}
				// Sent from the background thread; the handler processes it on its own looper.
				handler.sendEmptyMessage(left == 0 ? MSG_DONE : MSG_FAILED);
			}
		}.start();
	}
}
