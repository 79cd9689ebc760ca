/*
 * Background service that downloads course files one at a time from DownloadQueue and reports to
 * the UI by broadcasting the downloadUpdate action with a numeric cmd extra. onCreate builds the
 * receivers, progress handler and task list, then starts the queue's current item on a worker
 * thread. Each DownloadTask reports through ProgressHandler, which saves sizes through
 * DownloadDao, updates the notification and rebroadcasts. The UI stops one task with cmd 4 on that
 * same action, while a pauseFileDownloader broadcast or an unusable storage path stops every task
 * and clears the queue.
 */
package com.obdera.frame.cwarepackage.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.R;
import com.obdera.frame.cwarepackage.download.bean.DownloadInfo;
import com.obdera.frame.cwarepackage.download.dao.DownloadDao;
import com.obdera.frame.player.paper.PaperVideoPlayer;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.widget.ProgressNotifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadService extends Service {

	private Context context;

	private DownloadUpdateReceiver downloadReceiver;
	
	private PauseReceiver pauseReceiver;

	/**
	 * Copy-on-write, so the receivers and the handler can loop over the list while tasks are added
	 * or removed, including the removal inside case 7's loop.
	 */
	List<DownloadTask> downloadTasks;

	private String storagePath;

	private DownloadDao downloadDao;

	private ProgressNotifier progressNotifier;

	/**
	 * Name of the item last started; it is shown as the notification text on each progress update.
	 */
	private String currentName;

	/**
	 * Starting at 4 makes the first progress message write the size to the database at once; after
	 * that only every fifth one writes. For example, the counter goes from 4 to 5 and writes, the
	 * next four messages take it from 1 to 4 without writing, and the one after reaches 5 and
	 * writes again.
	 */
	private int updateCounter = 4;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		downloadReceiver = new DownloadUpdateReceiver();
		pauseReceiver = new PauseReceiver();
		// Created on the thread that runs onCreate, the main thread, so task messages are handled
		// there; it must exist before the worker thread below hands it to a task.
		handler = new ProgressHandler();
		downloadTasks = new CopyOnWriteArrayList<DownloadTask>();
		storagePath = StorageChecker.getStoragePath(context);
		downloadDao = DownloadQueue.getDownloadDao();
		progressNotifier = ProgressNotifier.create(context, "下载", R.drawable.ic_launcher);
		registerReceivers();
		new Thread(new Runnable() {
			@Override
			public void run() {
				startNextDownload();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		pauseAll();
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(pauseReceiver);
		unregisterReceiver(connectivityReceiver);
		downloadReceiver = null;
		connectivityReceiver = null;
		progressNotifier.cancel();
		super.onDestroy();
	}

	/**
	 * 监听网络变化的对象
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	/**
	 * 注册广播监听器
	 */
	private void registerReceivers() {
		// 注册这个广播，用于接收ui发来的命令
		IntentFilter intentFilter = new IntentFilter();
		// The service also receives its own broadcasts on this action; DownloadUpdateReceiver
		// ignores every cmd except 4.
		intentFilter.addAction("com.obdera.frame.downloadUpdate");
		this.registerReceiver(downloadReceiver, intentFilter);

		// 注册网络监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, filter);
		
		// 注册清空列表数据的广播
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("pauseFileDownloader");
		registerReceiver(pauseReceiver, intentFilter2);
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	final void startNextDownload() {
		// Only the queue's current item is handled; with no current item nothing is started.
		DownloadInfo task = DownloadQueue.getCurrentTask();
		if (task == null) {
			return;
		}
		// 当前task的index值
		int index = task.getIndex();
		String mediaUrlStr = task.getUrl();
		currentName = task.getName();
		String savePath = downloadDao.getSavePath(task.getCwareId(), task.getVideoId());
		// A stored path to the data file is cut back to its folder, so a/b/videofile.dat becomes
		// a/b, because the folder and a separate file name are passed to the task.
		if (savePath.contains("videofile.dat")) {
			savePath = savePath.substring(0, savePath.lastIndexOf("/"));
		}
		// 还未创建
		FileUtil.createDir(savePath);
		if (StringUtil.isEmpty(savePath) || StringUtil.isEmpty(mediaUrlStr)) {
			broadcastError(task.getCwareId(), task.getVideoId(), index);
			return;
		}
		// 检查 SDcard 的可用状态
		if (!StorageChecker.isAvailable(context, savePath)) {
			this.pauseAll();
			return;
		}
		
		// 获取文件名
		String fileName = "";
		// For mp4 links the matching paper is loaded as well; a zip link with no http or https
		// scheme gets the fixed zip host as a prefix.
		if ((mediaUrlStr.contains(".mp4"))) {
			PaperVideoPlayer mPaperVideoPlayer = new PaperVideoPlayer(context, task.getCwareId(), task.getCwareUrl(), task.getVideoId(), savePath, storagePath);
			mPaperVideoPlayer.loadPaper();
			fileName = "videofile.mp4";
		} else if ((mediaUrlStr.contains(".zip"))) {
			// 链接包含.zip的则下载zip
			if (!mediaUrlStr.contains("http://") && !mediaUrlStr.contains("https://")) {
				mediaUrlStr = "http://zip.courseware.example" + mediaUrlStr;
			}
			fileName = "videofile.zip";
		}
		
		DownloadTask ver4 = new DownloadTask(index,
				task.getCwareId(), task.getVideoId(), mediaUrlStr, savePath, fileName, 4,
				handler, context, storagePath, downloadDao);
		// The task is added before start, so stop commands and error reporting can find it by
		// course and video id even if start throws.
		downloadTasks.add(ver4);
		try {
			ver4.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (ver4 != null) {
				ver4.release();
			}
			// 当前文件下载失败
			broadcastError(task.getCwareId(), task.getVideoId(), index);
		}
	}

	// 停止下载
	final void pauseAll() {
		List<DownloadInfo> downloadInfoList2 = DownloadQueue.getTasks();
		// Does nothing when the queue is empty. Otherwise each tracked task is flagged as stopped,
		// the queue is cleared and cmd 0 tells the UI that downloading stopped.
		if(downloadInfoList2 != null && downloadInfoList2.size() >0){
			// 停止当前正在下载的
			if (DownloadQueue.getCurrentTask() != null && downloadTasks != null) {
				for (DownloadTask task : downloadTasks) {
					task.setStopped(true);
				}
			}
			DownloadQueue.clear();
			Intent doneIntent = new Intent();
			doneIntent.setAction("com.obdera.frame.downloadUpdate");
			doneIntent.putExtra("cmd", 0);
			this.sendBroadcast(doneIntent);
		}
	}

	// 停止出错的任务并通知ui
	private void broadcastError(String resourceID, String videoId, int index) {
		if (downloadTasks != null) {
			for (DownloadTask task : downloadTasks) {
				// Matches on course id and video id, so every task for that video is stopped, not
				// only the first.
				if (task.getCwareId().equals(resourceID) && task.videoId.equals(videoId)) {
					task.setStopped(true);
				}
			}
		}
		progressNotifier.cancel();
		Intent doneIntent = new Intent();
		doneIntent.setAction("com.obdera.frame.downloadUpdate");
		doneIntent.putExtra("cmd", -1);
		doneIntent.putExtra("cwareID", resourceID);
		doneIntent.putExtra("index", index);
		this.sendBroadcast(doneIntent);
	}

	/**
	 * 接收ui元素发过来的停止下载的命令
	 */
	final class DownloadUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 只处理来自Ui的命令
			if (intent.getIntExtra("cmd", -1) == 4) {
				String resourceID = intent.getStringExtra("cwareID");
				int index = intent.getIntExtra("index", -1);
				if (downloadTasks != null) {
					for (DownloadTask task : downloadTasks) {
						// Matches on course id and queue index, stops only the first task not
						// already stopped, and then returns.
						if (task.getCwareId().equals(resourceID)
								&& task.getIndex() == index
								&& !task.isStopped()) {
							task.setStopped(true);
							return;
						}
					}
				}
			}
		}
	}

	private ProgressHandler handler;

	private class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Intent doneIntent = new Intent();
			// msg.obj must be a map holding cwareID, an Integer index and videoId, and case 5 also
			// needs Integer downloadSize, size and percent; a missing Integer fails when it is
			// unboxed.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			String cwareID = (String) map.get("cwareID");
			int index = (Integer) map.get("index");
			String videoId = (String) map.get("videoId");
			int downloadSize = 0, size, percent;
			switch (msg.what) {
			case -1:
				broadcastError(cwareID, videoId, index);
				break;
			case 5:
				// 更新进度，若完成则广播成功
				downloadSize = (Integer) map.get("downloadSize");
				size = (Integer) map.get("size");
				percent = (Integer) map.get("percent");
				progressNotifier.update(percent, currentName);
				// 下载完毕
				if (downloadSize >= size) {
					downloadDao.setFinished(cwareID, videoId);
					doneIntent.setAction("com.obdera.frame.downloadUpdate");
					doneIntent.putExtra("cmd", 8);
					doneIntent.putExtra("cwareID", cwareID);
					doneIntent.putExtra("index", index);
					DownloadService.this.sendBroadcast(doneIntent);
				} else {
					// The in-memory queue item gets every size update, while the database gets
					// only one write in five.
					DownloadQueue.getCurrentTask().setDownloadSize(downloadSize);
					updateCounter++;
					if (updateCounter > 4) {
						downloadDao.updateDownloadSize(cwareID, videoId, downloadSize);
						updateCounter = 0;
					}
					doneIntent.setAction("com.obdera.frame.downloadUpdate");
					doneIntent
							.putExtra("cmd", 5);
					doneIntent.putExtra("cwareID", cwareID);
					doneIntent.putExtra("index", index);
					doneIntent.putExtra("downloadSize", downloadSize);
					doneIntent.putExtra("size", size);
					doneIntent.putExtra("percent", percent);
					DownloadService.this.sendBroadcast(doneIntent);
				}
				break;
			case 6:
				doneIntent.setAction("com.obdera.frame.downloadUpdate");
				doneIntent.putExtra("cmd", 6);
				doneIntent.putExtra("cwareID", cwareID);
				doneIntent.putExtra("index", index);
				DownloadService.this.sendBroadcast(doneIntent);
				break;
			case 7:
				if (downloadTasks != null) {
					Iterator<DownloadTask> iterator = downloadTasks.iterator();
					while (iterator.hasNext()) {
						DownloadTask task = iterator.next();
						if (task.getCwareId().equals(cwareID) && task.videoId.equals(videoId)) {
							// Removing from a copy-on-write list while iterating it is allowed,
							// because the iterator walks a snapshot.
							downloadTasks.remove(task);
						}
					}
				}
				doneIntent.setAction("com.obdera.frame.downloadUpdate");
				doneIntent.putExtra("cmd", 7);
				doneIntent.putExtra("cwareID", cwareID);
				doneIntent.putExtra("index", index);
				DownloadService.this.sendBroadcast(doneIntent);
				break;
			case 8:
				downloadDao.setFinished(cwareID, videoId);
				progressNotifier.cancel();
				doneIntent.setAction("com.obdera.frame.downloadUpdate");
				doneIntent.putExtra("cmd", 8);
				doneIntent.putExtra("cwareID", cwareID);
				doneIntent.putExtra("index", index);
				DownloadService.this.sendBroadcast(doneIntent);
				break;
			}
		}
	}

	
	/**
	 * 接收清除下载列表的事件
	 */
	class PauseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			pauseAll();
		}

	}
	
}
