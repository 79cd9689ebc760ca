/*
 * Runs a one-shot background sync of course history and exercise data, then stops itself. onCreate
 * builds the handler on the main thread, registers a connectivity receiver and creates a
 * CalendarDataLoader. Each start command begins a sync unless an earlier one has finished.
 * Completion is tracked by two flags, which SyncHandler sets from message what 1 (history) and
 * what 2 (exercises). Once both flags are set, checkFinished stops the service.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil;

/**
 * 同步听课历史、做题及学习行为数据的服务
 */
public class SyncService extends Service {

	Context context;
	private SyncHandler syncHandler;

	private QuestionSyncer questionSyncer;
	private CourseHistorySyncer courseHistorySyncer;

	private LearningSyncer learningSyncer;

	public CalendarDataLoader faqSyncer;

	/**
	 * These flags are written only in SyncHandler.handleMessage, so they change on the main
	 * thread, not the sync thread.
	 */
	private boolean historyDone = false;
	private boolean questionsDone = false;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		syncHandler = new SyncHandler();

		registerConnectivityReceiver();
		faqSyncer = new CalendarDataLoader();

		Logger.d("SYNC", "sync start");
	}

	final void startSync() {

		// Runs off the main thread and catches and logs any exception, so a failing sync cannot crash
		// the service; course history (CourseHistorySyncer reports what 1 even when it fails), then the exercises
		// (reported done with what 2, as QuestionSyncer has no handler).
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					syncCourseHistory();
				} catch (Exception e) {
					Logger.d("SYNC", "同步听课历史数据失败: " + e);
				}
				try {
					syncQuestions();
				} catch (Exception e) {
					Logger.d("SYNC", "同步做题数据失败: " + e);
				}
				syncHandler.sendEmptyMessage(2);
			}
		});
		t.start();
	}



    /**
     * Once set, later start commands log and return without starting another sync.
     */
    boolean isDone=false;

	private void checkFinished() {
		if ( questionsDone && historyDone) {
			isDone=true;
			stopSelf();
			Logger.d("SYNC", "同步完成数据且关闭服务");
		}
	}



	final void syncCourseHistory() {
		if (courseHistorySyncer == null) {
			// The handler is passed so the syncer can post message what 1 when it ends.
			courseHistorySyncer = new CourseHistorySyncer(context, syncHandler);
		}
		courseHistorySyncer.sync(AppUtil.getVersionName(getApplicationContext()));
		Logger.d("SYNC", "开始同步听课历史数据");
	}

	final void syncQuestions() {
		if (questionSyncer == null) {
			questionSyncer = new QuestionSyncer(context);
		}
		Logger.d("SYNC", "开始同步做题数据");
		questionSyncer.sync(new String[0]);
	}

	final void syncLearningBehavior() {
		if (learningSyncer == null) {
			learningSyncer = new LearningSyncer(context, syncHandler);
		}
		Logger.d("SYNC", "开始同步学习行为数据");
		learningSyncer.sync();
	}

	@Override
	public void onDestroy() {
		// This pairs with the registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;

		super.onDestroy();
	}

	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	/**
	 * Registered for connectivity changes but reacts to none.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("SYNC","on start command,is_done=" + isDone);
		if (!isDone){
			startSync();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Created in onCreate on the main thread, so it handles messages on the main looper.
	 */
	private class SyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					historyDone = true;
					checkFinished();
					break;
				case 2:
					questionsDone = true;
					checkFinished();
					break;
			}
		}
	}
}
