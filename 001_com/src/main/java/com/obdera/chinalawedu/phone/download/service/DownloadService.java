/*
 * Runs as a background service that downloads the courseware the application object marks as
 * current. onCreate builds the shared state: the handler, the task list and the DAO. It also
 * registers a receiver for the "download" action and one for connectivity changes, publishes the
 * static instance, and starts a DownloadWorker thread. startDownload resolves a target directory
 * and a file name, builds a DownloadTask and adds it to tasks. On failure it posts a what = -1
 * message carrying the ware's ids to the handler. reportStats reads the currentWare and
 * downloadPath that startDownload left behind, and clearCurrent flags the matching task as
 * stopped.
 */
package com.obdera.chinalawedu.phone.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Message;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.course.bean.CourseWareInfo;
import com.obdera.chinalawedu.phone.course.dao.CourseDao;
import com.obdera.chinalawedu.phone.course.task.CourseStatTask;
import com.obdera.chinalawedu.phone.course.task.CourseUrlTask;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课件下载服务
 * 
 * 
 */
public class DownloadService extends Service {

	/**
	 * 开始下载一条课件
	 */
	final void startDownload() {
		// With no current ware the method returns without doing anything and posts no message.
		if (app.getCurrentWare() != null) {
			currentWare = app.getCurrentWare();
			final int cwareType = currentWare.getIndex();
			String url = currentWare.getUrl();
			downloadPath = fileDao.getDownloadPath(currentWare.getCwareId(),
					currentWare.getVideoId());
			if (StringUtil.isNotNull(downloadPath) && StringUtil.isNotNull(url)) {

				// 去掉文件名，只保留所在目录
				if (downloadPath.contains("videofile.dat")) {
					downloadPath = downloadPath.substring(0, downloadPath
							.lastIndexOf("/"));
				}
				FileUtil.createDir(downloadPath);
				String filename = "";

				// 如果是mp4，作为视频处理
				if (url.contains(".mp4")) {
					new VideoConvertThread(this).start();
					filename = "videofile.mp4";
				} else {
					// 否则按zip包下载
					if (!url.contains("http://") && !url.contains("https://")) {
						url = "http://down.example" + url;
					}
					filename = "videofile.zip";
				}
				// 创建任务
				try {
					DownloadTask task = new DownloadTask(cwareType,
							currentWare.getCwareId(), currentWare.getVideoId(), url, new File(
									downloadPath), filename, 2,
							handler, context);
					tasks.add(task);
					task.startTask();
				} catch (Exception e) {
					HashMap<String, Object> loadingparams = new HashMap<String, Object>();
					loadingparams.put("cwareID", currentWare.getCwareId());
					loadingparams.put("index", cwareType);
					loadingparams.put("videoId", currentWare.getVideoId());
					Message loadingmsg = new Message();
					loadingmsg.obj = loadingparams;
					loadingmsg.what = -1;
					handler.sendMessage(loadingmsg);
					e.printStackTrace();
				}

			} else {
				// Reached when the DAO has no download path or the ware has no URL.
				HashMap<String, Object> loadingparams = new HashMap<String, Object>();
				loadingparams.put("cwareID", currentWare.getCwareId());
				loadingparams.put("index", cwareType);
				loadingparams.put("videoId", currentWare.getVideoId());
				Message loadingmsg = new Message();
				loadingmsg.obj = loadingparams;
				loadingmsg.what = -1;
				handler.sendMessage(loadingmsg);
			}
		}
	}

	/**
	 * 上报统计
	 */
	final void reportStats() {
		// Uses currentWare and downloadPath from the last startDownload, so it must not run before
		// a download has begun. Both tasks get the same parameter map, signed with an MD5 of a
		// fixed secret plus ptime.
		Map<String, String> classStatParams = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		classStatParams.put("Pkey", HashUtil.md5("YOUR_STAT_SECRET" + ptime));
		classStatParams.put("Ptime", ptime);
		classStatParams.put("id", StringUtil.encodeId(currentWare.getVideoId()));
		classStatParams.put("pathurl", currentWare.getPathUrl());
		new CourseStatTask(downloadPath).execute(classStatParams);
		String curNet = PhoneUtil.getNetworkType(app);
		new CourseUrlTask(currentWare.getPathUrl(), curNet, downloadPath)
				.execute(classStatParams);
	}

	/**
	 * 取消当前下载任务
	 */
	public void clearCurrent() {
		// Stops only the first task whose cwareId and index both match the current ware; other
		// tasks in the list keep running.
		if (app.getCurrentWare() != null && tasks != null) {
			for (DownloadTask task : tasks) {
				if (task.getCwareId().equals(app.getCurrentWare().getCwareId())
						&& task.getIndex() == app.getCurrentWare().getIndex()) {
					boolean state = true;
					task.setStopped(state);
					break;
				}
			}
		}
		// The current ware and the downloading list are cleared even when no task matched.
		app.setCurrentWare(null);
		app.getDownloadingList().clear();
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means clients cannot bind; the service is used only in its started form.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (ModelApplication) getApplicationContext();
		context = this;
		// 接收下载广播
		downloadReceiver = new DownloadReceiver(this);
		handler = new DownloadHandler(this);
		tasks = new ArrayList<DownloadTask>();
		// Static handle other classes can use to reach the running service; onDestroy resets it to
		// null.
		instance = this;
		fileDao = new CourseDao(context);

		IntentFilter filter = new IntentFilter();
		filter.addAction("download");
		registerReceiver(downloadReceiver, filter);

		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, networkFilter);

		// The worker gets this service and runs on its own thread, alongside the receivers
		// registered above.
		new Thread(new DownloadWorker(this)).start();

	}

	@Override
	public void onDestroy() {
		// Both receivers registered in onCreate are unregistered here, before the instance is
		// cleared.
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(networkReceiver);
		instance = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	ModelApplication app;
	private DownloadReceiver downloadReceiver;
	CourseWareInfo currentWare;
	Context context;
	List<DownloadTask> tasks;
	public static DownloadService instance;
	CourseDao fileDao;
	String downloadPath;
	int threadCount = 4;
	private DownloadHandler handler;
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

}
