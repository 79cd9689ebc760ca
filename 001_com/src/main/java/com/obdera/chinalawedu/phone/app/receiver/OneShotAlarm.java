/*
 * Handles a fired alarm by passing its key to AlarmDispatcher, unless AlarmStateHolder reports
 * busy.
 */
package com.obdera.chinalawedu.phone.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 定时提醒的广播接收者
 */
public class OneShotAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmKey = intent.getStringExtra(AlarmExtras.EXTRA_ALARM_KEY);
        Log.d("OneShotAlarm", "onReceive=" + alarmKey);

        // While busy, this alarm is dropped here; this receiver does not queue it for later.
        if (!AlarmStateHolder.getInstance().isBusy()) {
            AlarmDispatcher.getInstance().dispatch(alarmKey, context);
        }

    }

}
