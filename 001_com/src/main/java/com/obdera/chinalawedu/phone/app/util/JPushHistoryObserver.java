/*
 * Watches the push message history provider and, on each change, counts this app's unread rows and
 * posts the count to a handler. init must supply the activity and handler before any change is
 * reported; until then onChange does nothing. The handler given to the constructor decides which
 * thread onChange runs on.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.obdera.chinalawedu.phone.jpush.JPushHistoryContentProvider;

/**
 * 监听推送消息历史（JPushHistoryContentProvider）的变化。每次变化向 handler 发送一条
 * MSG_HISTORY_CHANGED 消息，arg1 为本应用未读消息的条数。
 */
public class JPushHistoryObserver extends ContentObserver {

	public static final int MSG_HISTORY_CHANGED = 12357001;

	/**
	 * Set only by init; both stay null until then.
	 */
	private Activity activity;
	private Handler handler;

	public JPushHistoryObserver(Activity activity, Handler handler) {
		super(handler);
	}

	public void init(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (activity == null || handler == null) {
			return;
		}
		// The count goes in arg1 and arg2 is always 0; a failed query also gives 0, the same as no
		// unread messages.
		handler.obtainMessage(MSG_HISTORY_CHANGED, countUnread(), 0).sendToTarget();
	}

	/**
	 * 本应用未读（state 为 0）的消息条数
	 */
	private int countUnread() {
		int count = 0;
		Cursor c = null;
		try {
			// Counts rows whose state is "0" and whose package equals this app's package name.
			c = activity.getContentResolver().query(
					JPushHistoryContentProvider.URI_JPUSH_HISTORY,
					new String[] { "count(" + JPushHistoryContentProvider._ID + ")" },
					JPushHistoryContentProvider.STATE + "=? AND "
							+ JPushHistoryContentProvider.PACKAGE + "=?",
					new String[] { "0", activity.getPackageName() }, null);
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}
}
