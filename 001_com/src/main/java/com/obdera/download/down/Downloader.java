/*
 * Runs video downloads on a thread pool and reports them to the UI. start copies the task,
 * registers it in the process-wide running map and submits a Worker. pause, stop, isDownloading
 * and getTasks look tasks up in that same static map, so they reach tasks started by any
 * Downloader instance. Each Worker waits for an older task of the same video, then fetches the
 * file with a Range request when part of it already exists. It reports through DownloadCallback
 * and local broadcasts, and in finished removes itself and stops DownloadService once no task is
 * left.
 */
package com.obdera.download.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 视频下载器：用 HTTP 下载（支持断点续传），通过 DownloadCallback 保存进度、处理下载完的文件，
 * 并以本地广播 "com.obdera.frame.downloadUpdate" 通知界面：cmd -1 出错（errorType 11 处理失败、12 超时、
 * 13 下载失败、14 地址或路径为空、15 空间不足），0 停止，5 进度，8 完成。
 */
public class Downloader {
	public static final String ACTION_UPDATE = "com.obdera.frame.downloadUpdate";
	private static final String TAG = "Downloader";
	private static final String CHANNEL = "download";
	/** 进度回调的最小间隔 */
	private static final long PROGRESS_INTERVAL = 500L;

	private final Context context;
	private final Class<?> launcher;
	private final DownloadCallback callback;
	private final ExecutorService executor;
	/** 正在下载的任务：整个进程共用（各界面各建一个下载器，暂停、全部暂停要停得到别的下载器开始的任务） */
	private static final Map<DownloadTask, DownloadTask> running = new ConcurrentHashMap<DownloadTask, DownloadTask>();
	/**
	 * Last known percent per "cwareId/videoId", filled only through progressListener. Entries are
	 * not removed when a download ends, so getPercent keeps returning the last value.
	 */
	private static final Map<String, Integer> percents = new ConcurrentHashMap<String, Integer>();
	private final ProgressListener progressListener = new ProgressListener() {
		@Override
		public void onProgress(DownloadTask task, int downloadSize, int totalSize) {
			// Unknown sizes (0 or -1) are skipped. The product is computed as a long, so 600000000
			// of 900000000 bytes gives 66 without overflowing int.
			if (totalSize > 0) {
				percents.put(key(task.getCwareId(), task.getId()), (int) (downloadSize * 100L / totalSize));
			}
		}
	};

	/**
	 * @param threads  同时下载的任务数
	 * @param launcher 点击完成通知时打开的界面
	 */
	public Downloader(Context context, int threads, Class<?> launcher, DownloadCallback callback) {
		this.context = context.getApplicationContext();
		this.launcher = launcher;
		this.callback = callback;
		// A zero or negative thread count still gives one worker. Core and maximum sizes are
		// equal, so extra tasks wait in the unbounded queue.
		int size = Math.max(1, threads);
		ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// 空闲线程超时后退出，界面反复创建下载器时线程不会越积越多
		pool.allowCoreThreadTimeOut(true);
		this.executor = pool;
		// The newest Downloader replaces any earlier one in DownloaderFactory, which
		// DownloadService reads when it is destroyed.
		DownloaderFactory.set(this);
	}

	private static String key(String cwareId, String videoId) {
		return cwareId + "/" + videoId;
	}

	/** 开始（或继续）下载一个视频，下载地址、保存目录和文件名取自 video */
	public void start(DownloadedVideo video) {
		DownloadTask task = new DownloadTask(video.getCwareId(), video.getVideoId(),
				video.getDownloadUrl(), video.getSavePath(), video.getFileName());
		// Status 2 is set only when the task is accepted or already running, not when a field is
		// empty.
		if (start(task)) {
			video.setDownloadStatus(2);
		}
	}

	/** 开始（或继续）下载一个课件视频（正在下载界面的全部开始），下载地址、保存目录和文件名取自 ware */
	public void start(com.obdera.classroom.cwarepackage.Cware ware) {
		start(new DownloadTask(ware.getCwareId(), ware.getVideoId(), ware.getDownloadUrl(), ware.getSavePath(),
				ware.getSaveName()));
	}

	/** 暂停一个视频的下载：只停这一个（不广播全部停止），视频记为暂停（4） */
	public void pauseDownload(DownloadedVideo video) {
		pause(video.getCwareId(), video.getVideoId());
		// Status 4 is set even when no running task was found.
		video.setDownloadStatus(4);
	}

	/** 暂停一个下载：只停这一个，不广播全部停止 */
	public void pause(String cwareId, String videoId) {
		// The lookup task needs only the two ids, because DownloadTask equality ignores the URL
		// and paths.
		DownloadTask task = running.get(new DownloadTask(cwareId, videoId, null, null, null));
		if (task != null) {
			task.pause();
		}
	}

	/** 开始（或继续）一个下载任务，已开始时返回 true */
	public boolean start(DownloadTask task) {
		// A fresh copy starts with stopped, paused and finished all false, so a task object that
		// was stopped earlier can be passed in again.
		task = new DownloadTask(task.getCwareId(), task.getId(), task.getUrl(), task.getSavePath(), task.getFileName());
		if (isEmpty(task.getUrl()) || isEmpty(task.getSavePath()) || isEmpty(task.getFileName())) {
			sendError(task, 14);
			return false;
		}
		DownloadTask previous;
		synchronized (running) {
			previous = running.get(task);
			// A live task for the same video means no second worker is started, and true is still
			// returned.
			if (previous != null && !previous.isStopped()) {
				return true;
			}
			// 暂停后还没退出的同一任务：新任务等它退出后再写同一个文件
			running.remove(task);
			// From here on, pause and stop calls reach the new task, while the old worker keeps
			// running until it notices its own stopped flag.
			running.put(task, task);
		}
		// The service is started before the worker is queued, so the process stays alive while the
		// task waits or runs.
		context.startService(new Intent(context, DownloadService.class));
		executor.execute(new Worker(task, previous));
		return true;
	}

	/** 正在下载的任务（不含已暂停、停止的） */
	public java.util.List<DownloadTask> getTasks() {
		// Because running is static, this lists tasks started by any Downloader instance.
		java.util.List<DownloadTask> tasks = new java.util.ArrayList<DownloadTask>();
		for (DownloadTask task : running.values()) {
			if (!task.isStopped()) {
				tasks.add(task);
			}
		}
		return tasks;
	}

	/** 正在下载（已暂停、停止的不算） */
	public boolean isDownloading(String cwareId, String videoId) {
		DownloadTask task = running.get(new DownloadTask(cwareId, videoId, null, null, null));
		return task != null && !task.isStopped();
	}

	/** 下载进度百分比，未知时为 -1 */
	public int getPercent(String cwareId, String videoId) {
		Integer p = percents.get(key(cwareId, videoId));
		return p == null ? -1 : p;
	}

	/** 停止一个下载 */
	public void stop(String cwareId, String videoId) {
		DownloadTask task = running.get(new DownloadTask(cwareId, videoId, null, null, null));
		if (task != null) {
			task.stop();
		}
	}

	/** 停止全部下载 */
	public void stopAll() {
		// Uses stop rather than pause, so each worker broadcasts cmd 0 when it notices.
		for (DownloadTask task : running.values()) {
			task.stop();
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private Intent newIntent(DownloadTask task, int cmd) {
		// Every broadcast carries both ids, as separate extras and as a DownloadIndex.
		Intent intent = new Intent(ACTION_UPDATE);
		intent.putExtra("cmd", cmd);
		intent.putExtra("cwareID", task.getCwareId());
		intent.putExtra("videoID", task.getId());
		intent.putExtra("downloadIndex", new DownloadIndex(task.getCwareId(), task.getId()));
		return intent;
	}

	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void sendError(DownloadTask task, int errorType) {
		Intent intent = newIntent(task, -1);
		intent.putExtra("errorType", Integer.valueOf(errorType));
		send(intent);
	}

	private void finished(DownloadTask task) {
		// The identity check leaves a newer task for the same video in place when an older, paused
		// worker exits. The service stops only once no entry remains.
		synchronized (running) {
			if (running.get(task) == task) {
				running.remove(task);
			}
			if (running.isEmpty()) {
				context.stopService(new Intent(context, DownloadService.class));
			}
		}
		// Wakes any newer worker of the same video that is blocked in awaitFinished.
		task.markFinished();
	}

	private void notifyComplete(DownloadTask task) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification is shown without a launcher class to open.
		if (manager == null || launcher == null) {
			return;
		}
		Intent open = new Intent(context, launcher);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// On API 26 and later the builder needs a channel, and the channel is created again on
		// each completion.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle("下载完成")
				.setContentText(task.getFileName())
				.setContentIntent(pending)
				.setAutoCancel(true);
		// The id comes from the hash of the ids' text, so a second completion of the same video
		// replaces its notification.
		manager.notify(key(task.getCwareId(), task.getId()).hashCode(), builder.build());
	}

	/**
	 * One Runnable per accepted start call; it owns the connection and the file streams for its
	 * task.
	 */
	private class Worker implements Runnable {
		private final DownloadTask task;
		/** 同一视频暂停后还没退出的任务，为 null 时没有 */
		private final DownloadTask previous;

		Worker(DownloadTask task, DownloadTask previous) {
			this.task = task;
			this.previous = previous;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				if (previous != null) {
					// Waiting here means file.length() below sees everything the old worker wrote,
					// so the Range offset is right.
					previous.awaitFinished();
				}
				File dir = new File(task.getSavePath());
				if (!dir.exists() && !dir.mkdirs()) {
					sendError(task, 14);
					return;
				}
				File file = task.getFile();
				// Bytes already on disk count as downloaded; for example, a 1000-byte file sends
				// Range: bytes=1000-.
				long done = file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				boolean append;
				// 206 appends to the partial file. 200 means the whole body is coming, so the file
				// is overwritten from 0. 416 with existing bytes means nothing is left to fetch.
				// Any other code is error 13.
				if (code == HttpURLConnection.HTTP_PARTIAL) {
					append = true;
				} else if (code == HttpURLConnection.HTTP_OK) {
					append = false;
					done = 0;
				} else if (code == 416 && done > 0) {
					// 文件已完整
					append = true;
				} else {
					Logger.error(TAG, "下载失败 HTTP " + code + " " + task.getUrl());
					sendError(task, 13);
					return;
				}
				// getContentLength is -1 when unknown, which makes total -1. For example, 1000
				// bytes on disk plus a 500-byte 206 body gives a total of 1500.
				long remaining = code == 416 ? 0 : conn.getContentLength();
				int total = (int) (remaining >= 0 ? done + remaining : -1);
				if (total > 0) {
					callback.onSize(task, total);
				}
				// The space check runs only when the remaining size is known.
				if (remaining > 0 && dir.getUsableSpace() < remaining) {
					sendError(task, 15);
					return;
				}
				if (code != 416) {
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buffer = new byte[16 * 1024];
						// last starts at 0, so the first chunk always reports; after that, reports
						// and stop checks come at most once every PROGRESS_INTERVAL ms.
						long last = 0;
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							done += n;
							long now = System.currentTimeMillis();
							if (now - last >= PROGRESS_INTERVAL) {
								last = now;
								callback.onProgress(task, (int) done);
								callback.onUpdate(task, (int) done, total, progressListener);
								if (task.isStopped() || callback.shouldStop()) {
									// A paused task exits quietly, while a stopped task or a true
									// shouldStop broadcasts cmd 0.
									if (!task.isPaused()) {
										send(newIntent(task, 0));
									}
									return;
								}
							}
						}
					} finally {
						// Both streams are closed even when the loop returns early or throws.
						out.close();
						in.close();
					}
				}
				// 停在最后一段时不算完成
				if (task.isStopped()) {
					if (!task.isPaused()) {
						send(newIntent(task, 0));
					}
					return;
				}
				callback.onProgress(task, (int) done);
				// When the size is unknown, the downloaded count doubles as the total, so
				// listeners see 100%.
				callback.onUpdate(task, (int) done, total > 0 ? total : (int) done, progressListener);
				// A true result marks processing as failed (error 11), so onComplete, the
				// completion broadcast and the notification are skipped.
				if (callback.onFileDownloaded(file, task)) {
					sendError(task, 11);
					return;
				}
				callback.onComplete(task);
				Intent intent = newIntent(task, 8);
				send(intent);
				notifyComplete(task);
			} catch (SocketTimeoutException e) {
				// SocketTimeoutException is an IOException, so its catch comes first to report 12
				// rather than 13.
				Logger.error(TAG, "下载超时 " + e.toString());
				sendError(task, 12);
			} catch (IOException e) {
				Logger.error(TAG, "下载失败 " + e.toString());
				sendError(task, 13);
			} catch (Exception e) {
				// Covers everything else, such as InterruptedException from awaitFinished or
				// runtime exceptions from the callback.
				Logger.error(TAG, "下载失败 " + e.toString());
				sendError(task, 13);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// finished runs on every path, including the early returns, so the map entry, the
				// service and any waiting worker are released.
				finished(task);
			}
		}
	}
}
