/*
 * Background service that synchronises three kinds of local study data: lecture history, study
 * behaviour and exercise data. onCreate registers a connectivity receiver and launches a
 * SyncRunnable thread. Each sync method lazily builds its task around the shared handler and
 * executes it. The handler collects completion messages, and once both history and exercise report
 * done, the service stops itself; behaviour sync has no completion flag, so stopping does not wait
 * for it. Teardown unregisters the receiver and cancels any task that was created.
 */
package com.obdera.chinalawedu.phone.app.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.log.Logger;

/**
 * 同步服务
 */
public class SyncService extends Service {
	Context context;
	private HistorySyncTask historySyncTask;// 同步听课历史
	private BehaviorSyncTask behaviorSyncTask;// 同步学习行为
	private ExerciseSyncTask exerciseSyncTask;// 同步做题数据
	private SyncHandler handler;
	private boolean historyDone = false;
	private boolean exerciseDone = false;
	/**
	 * Set when the service stops itself; onStartCommand then launches a fresh sync thread instead
	 * of leaving that to onCreate.
	 */
	boolean restartPending = false;
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// The handler is created in onCreate on the main thread, so completion messages and the
		// done flags are handled on that thread.
		handler = new SyncHandler();
		registerConnectivityReceiver();
		startSyncThread();
	}

	final void startSyncThread() {
		new Thread(new SyncRunnable(this)).start();
	}

	private void stopIfFinished() {
		if (exerciseDone && historyDone) {
			restartPending = true;
			this.stopSelf();
			Logger.info("SyncService", "同步完成数据且关闭服务");
		}
	}

	final void syncHistory() {
		// The task is built once and reused on later calls; the shared handler receives its
		// completion message.
		if (historySyncTask == null)
			historySyncTask = new HistorySyncTask(context, handler);
		Logger.info("SyncService", "开始同步听课历史数据");
		historySyncTask.execute(new String[0]);
	}

	final void syncExercises() {
		if (exerciseSyncTask == null)
			exerciseSyncTask = new ExerciseSyncTask(context, handler);
		Logger.info("SyncService", "开始同步做题数据");
		exerciseSyncTask.execute(new String[0]);
	}

	final void syncBehavior() {
		if (behaviorSyncTask == null)
			behaviorSyncTask = new BehaviorSyncTask(context, handler);
		Logger.info("SyncService", "开始同步学习行为数据");
		behaviorSyncTask.execute(new String[0]);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		if (historySyncTask != null) {
			historySyncTask.cancel();
		}
		if (behaviorSyncTask != null) {
			behaviorSyncTask.cancel();
		}
		if (exerciseSyncTask != null) {
			exerciseSyncTask.cancel();
		}
		super.onDestroy();
	}

	private class SyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 1 marks history done and what 2 marks exercise done; any other value is
			// ignored. Both must arrive before stopIfFinished stops the service.
			switch (msg.what) {
			case 1:
				historyDone = true;
				stopIfFinished();
				break;
			case 2:
				exerciseDone = true;
				stopIfFinished();
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void registerConnectivityReceiver() {
		IntentFilter connectvityFilter = new IntentFilter();
		connectvityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(connectivityReceiver, connectvityFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (restartPending) {
			startSyncThread();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
