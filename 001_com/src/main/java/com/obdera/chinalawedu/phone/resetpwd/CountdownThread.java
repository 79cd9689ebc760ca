/*
 * Thread that deletes the countdown row for ALARM_ID once its time has reached MAX_TIME, holding
 * only the application context rather than the activity.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.content.Context;

/**
 * 离开验证码页时：倒计时已走完的计数行删掉，没走完的留着，下次打开本页接着显示剩余秒数
 */
class CountdownThread extends Thread {

	private final Context context;

	CountdownThread(GetMsmCodeActivity activity) {
		context = activity.getApplicationContext();
	}

	@Override
	public void run() {
		context.getContentResolver().delete(AlarmContentProvider.contentUri, "alart_id=? AND time>=?",
				new String[] { AlarmServiceThread.ALARM_ID, String.valueOf(AlarmServiceThread.MAX_TIME) });
	}
}
