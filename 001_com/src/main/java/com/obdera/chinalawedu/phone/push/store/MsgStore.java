/*
 * Keeps system push messages in the push_msg table. saveMessage inserts a message as unread with
 * the current time, getMessages lists all messages by descending _id, getUnreadCount counts the
 * unread ones, and markAllRead sets every unread row to read.
 */
package com.obdera.chinalawedu.phone.push.store;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.push.entity.PushMessage;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 系统推送消息的本地存储（表 push_msg），新的在前
 */
public class MsgStore {

	public MsgStore(Context context) {
	}

	/** 空消息不保存 */
	public void saveMessage(String message) {
		// Null, empty and whitespace-only messages are dropped.
		if (message == null || message.trim().length() == 0) {
			return;
		}
		DatabaseHelper.getInstance().execSQL(
				"INSERT INTO push_msg (message, time, read) VALUES (?, ?, 0)",
				new Object[] { message, DateUtil.format(new Date()) });
	}

	public List<PushMessage> getMessages() {
		List<PushMessage> list = new ArrayList<PushMessage>();
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"SELECT _id, message, time, read FROM push_msg ORDER BY _id DESC", null);
		try {
			while (c.moveToNext()) {
				PushMessage m = new PushMessage();
				m.setId(c.getInt(0));
				m.setMessage(c.getString(1));
				m.setTime(c.getString(2));
				// Only 1 counts as read; any other stored value reads as unread.
				m.setRead(c.getInt(3) == 1);
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public int getUnreadCount() {
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"SELECT count(_id) FROM push_msg WHERE read = 0", null);
		try {
			// A count query returns one row; 0 is the fallback if none comes back.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void markAllRead() {
		// The WHERE clause limits the update to rows that are still unread.
		DatabaseHelper.getInstance().execSQL("UPDATE push_msg SET read = 1 WHERE read = 0", null);
	}
}
