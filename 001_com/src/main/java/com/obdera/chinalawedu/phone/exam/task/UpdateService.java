/*
 * Runs a background pass that updates the stored exam papers of one center and reports progress by
 * broadcast. A start with the boolean extra "updateExam" set records "centerID" in the static
 * centerId and runs UpdateTask on a new thread; any other start stops the service. The worker
 * reads papers from ExamDataStore and posts messages to UpdateHandler, which turns them into
 * "updatePaper" broadcasts carrying centerID on the thread that created it. The volatile cancelled
 * flag is shared by the worker, the handler and CMDReceiver, which sets it on a cancel command.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;

import java.util.ArrayList;

public class UpdateService extends Service {

	private UpdateHandler handler;

	/**
	 * Checked by the worker before each paper; set by a cancel or by the finish message, so later
	 * cancels are ignored.
	 */
	private volatile Boolean cancelled = false;

	private CMDReceiver cmdReceiver;
	private ExamDataStore dataStore;
	private ModelApplication app;
	/**
	 * -2 when no pass has a center; the finish message puts it back to -2, while a cancel leaves
	 * it as it is.
	 */
	public static int centerId = -2;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (ModelApplication) getApplicationContext();
		handler = new UpdateHandler();
		cmdReceiver = new CMDReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updatingPaper");
		registerReceiver(cmdReceiver, intentFilter);
		dataStore = new ExamDataStore(this);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(cmdReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean updateExam = false;
		// A restarted service may get a null intent; it then counts as no update and the service
		// stops.
		if (intent != null) {
			updateExam = intent.getBooleanExtra("updateExam", false);
		}
		if (updateExam) {
			centerId = intent.getIntExtra("centerID", -2);

			// Cleared before the task starts so a cancel from an earlier pass does not end this one.
			cancelled = false;
			new Thread(new UpdateTask()).start();

		} else {
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public class CMDReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cmd reads as -1, which is ignored.
			int action = intent.getIntExtra("cmd", -1);
			// "0"是“取消同步”. A pass already cancelled ignores it, since the paper list answers a
			// cancel by sending "updatingPaper" 0 once more.
			if (action == 0 && !cancelled) {
				cancelled = true;
				Intent broadcast = new Intent();
				broadcast.setAction("updatePaper");
				broadcast.putExtra("cmd", -1);
				// The receivers match on centerID, so the cancel carries it too.
				broadcast.putExtra("centerID", centerId);
				sendBroadcast(broadcast);
				stopSelf();
			}

		}
	}

	@SuppressLint("HandlerLeak")
	private class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Intent broadcast;
			switch (msg.what) {
			// 更新结束
			case 1:
				cancelled = true;
				broadcast = new Intent();
				broadcast.setAction("updatePaper");
				broadcast.putExtra("cmd", msg.what);
				broadcast.putExtra("centerID", centerId);
				sendBroadcast(broadcast);
				stopSelf();
				// Reset only after the broadcast so the finish message still carries the center
				// that was updated.
				centerId = -2;
				break;
			// 开始更新一份试卷
			case 2:
				String paperName = (String) msg.obj;
				broadcast = new Intent();
				broadcast.setAction("updatePaper");
				broadcast.putExtra("cmd", msg.what);
				broadcast.putExtra("centerID", centerId);
				broadcast.putExtra("courseName", paperName);
				sendBroadcast(broadcast);
				break;
			case 3:
				broadcast = new Intent();
				broadcast.setAction("updatePaper");
				broadcast.putExtra("cmd", msg.what);
				broadcast.putExtra("centerID", centerId);
				sendBroadcast(broadcast);
				break;
			default:
				break;
			}
		}
	}

	private final class UpdateTask implements Runnable {
		@Override
		public void run() {
			try {
				int entryCount = 0;
				String cenID = "" + centerId;
				ArrayList<ExamPaper> list = dataStore.getPapers(cenID);
				entryCount = list.size();
				for (int i = 0; i < entryCount; i++) {
					// Checked only between papers, so a paper already inside updatePaper finishes;
					// a cancelled pass returns without sending message 1.
					if (cancelled) {
						return;
					}
					Message msgFile = handler.obtainMessage(2,
							list.get(i).getCourseName());
					handler.sendMessage(msgFile);
					dataStore.updatePaper(list.get(i).getPaperId(), list.get(i).getCourseId());
				}
				// An empty list skips the loop and reports the finish at once.
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure also reports the finish, so listeners and the service do not wait on a
				// dead pass.
				handler.sendEmptyMessage(1);
			}
		}
	}

}
