/*
 * Adds one to the stored time of the alarm row named by the alart_id extra, but never above the
 * max_time extra, which defaults to 0. The provider query and update run on a new thread started
 * from onReceive, rather than on the thread that delivers the broadcast.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * 闹钟提示广播接收者
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        new Thread() {
            @Override
            public void run() {
                incrementAlarmTime(context, intent);// 在子线程中修改数据库
            }
        }.start();

    }

    final void incrementAlarmTime(final Context context, Intent intent) {
        String alarm_id = intent.getStringExtra("alart_id");
        int max_time = intent.getIntExtra("max_time", 0);
        Cursor cur = context.getContentResolver().query(
                AlarmContentProvider.contentUri, null, "alart_id=?",
                new String[] { alarm_id }, null);
        // A missing row leaves time at 0, and the update below then matches no row.
        long time = 0;
        if (cur != null) {
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                time = cur.getLong(cur.getColumnIndex("time"));
            }
            cur.close();
        }
        // With time 4 and max_time 5 the value becomes 5; at 5 nothing is written, and with the
        // default max_time of 0 no update ever happens.
        if (time + 1 <= max_time) {
            ContentValues values = new ContentValues();
            values.put("time", time + 1);
            context.getContentResolver().update(AlarmContentProvider.contentUri,
                    values, "alart_id=?", new String[] { alarm_id });
        }

    }
}
