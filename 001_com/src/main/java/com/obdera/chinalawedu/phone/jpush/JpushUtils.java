package com.obdera.chinalawedu.phone.jpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class JpushUtils {

	/**
	 * Counts unread CAU_ASK rows. Returns 0 when no cursor or no row comes back.
	 */
	public static int getNewAskMsgCount(Context ctx) {
		if (ctx == null) {
			throw new RuntimeException("the param of getNewAskMsgCount is null");
		}

		Cursor c = ctx.getContentResolver().query(
				JPushHistoryContentProvider.URI_JPUSH_HISTORY,
				new String[] { "count(_id)" },
				JPushHistoryContentProvider.ACTION + "=? AND "
						+ JPushHistoryContentProvider.STATE + "=?",
				new String[] { "CAU_ASK", "0" },
				JPushHistoryContentProvider.DATE + " DESC");

		int count = 0;
		if (c != null && c.moveToFirst()) {
			count = c.getInt(0);
			c.close();
		}

		return count;
	}

	public static int getNewAllMsgNum(Context ctx) {
		if (ctx == null) {
			throw new RuntimeException("the param of getNewAllMsgNum is null");
		}

		// Passing a selection skips the provider's package filter, so this counts unread rows for
		// every package.
		Cursor c = ctx.getContentResolver().query(
				JPushHistoryContentProvider.URI_JPUSH_HISTORY,
				new String[] { "count(_id)" },
				JPushHistoryContentProvider.STATE + "=?",
				new String[] { "0" }, null);
		int count = 0;
		if (c != null && c.moveToFirst()) {
			count = c.getInt(0);
			c.close();
		}

		return count;
	}

	public static void updateAllAskMsgState(Context ctx) {
		if (ctx == null) {
			throw new RuntimeException(
					"the param of updateAllAskMsgState is null");
		}

		// Marks every unread CAU_ASK row as read. The provider notifies observers only if at least
		// one row changed.
		ContentValues cv = new ContentValues();
		cv.put(JPushHistoryContentProvider.STATE, Boolean.TRUE);

		ctx.getContentResolver().update(
				JPushHistoryContentProvider.URI_JPUSH_HISTORY,
				cv,
				JPushHistoryContentProvider.ACTION + "=? AND "
						+ JPushHistoryContentProvider.STATE + "=?",
				new String[] { "CAU_ASK", "0" });

	}
}
