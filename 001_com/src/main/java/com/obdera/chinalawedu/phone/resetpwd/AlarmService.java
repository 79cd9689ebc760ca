/*
 * Service that, on creation, inserts a provider row with alart_id "alart_id_1" and then starts an
 * AlarmServiceThread with itself; binding is not supported.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 闹钟服务
 * 
 */
public class AlarmService extends Service {

    int counter;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("Alarm", "service create.");

        ContentValues values = new ContentValues();
        values.put("alart_id", "alart_id_1");
        // Each creation inserts a fresh row, because the table puts no unique constraint on
        // alart_id.
        getContentResolver().insert(AlarmContentProvider.contentUri, values);
        new AlarmServiceThread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");

    }

}
