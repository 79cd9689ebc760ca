/*
 * Reads, for one dictionary type, the update time that SequenceRequest records in sequence_update,
 * looked up by the enum constant's name.
 */
package com.obdera.chinalawedu.phone.app.request;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.sequence.SequenceType;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 读同步过的字典上次更新的时间（表 sequence_update，SequenceRequest 写入）
 */
public class ClassSequenceQuery {

	public ClassSequenceQuery(Context context) {
	}

	/** 上次更新的时间（毫秒数）；从没更新过时为 null */
	public String getUpdateTime(SequenceType type) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery("select updatetime from sequence_update where type = ?",
				new String[] { type.name() });
		try {
			// The stored number comes back as text, for example 12345 as "12345".
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
