/*
 * Runs one queued download on its own thread. It fetches the URL into savePath/fileName, resumes
 * from the bytes already on disk with a Range request, and reports progress to the service's
 * handler at most every half second. It then unzips a .zip package or encrypts a video into
 * videofile.dat and sends one result message. Its finally block posts next() to the handler's
 * thread, which removes this entry from DownloadQueue and either starts the next download or stops
 * the service. release() may be called from another thread to end the transfer.
 */
package com.obdera.frame.cwarepackage.download;

import android.content.Context;
import android.os.Handler;

import com.obdera.classroom.cwarepackage.util.CwareSettings;
import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.cwarepackage.download.dao.DownloadDao;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.KeyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务的一个下载（一个线程）：HTTP 下载到 savePath/fileName，已有部分时断点续传（Range）。
 * 给服务的 handler 发消息，obj 为 Map（cwareID、index、videoId，进度时另有 downloadSize、size、percent）：
 * 5 进度，6 正在解压，7 解压失败，8 完成，-1 出错。
 * 下完的视频（.mp4）和单个视频的下载一样，用本机密钥加密成 videofile.dat 存放，删除明文；
 * 课件包（.zip）用 CwareSettings.unzip 解压（其中的视频同样加密）。
 * 结束后（完成、出错或被停止）从队列去掉自己，队列还有任务时服务下载下一个，否则服务停止。
 */
public class DownloadTask extends Thread {
	private static final String TAG = "DownloadTask";

	private final int index;
	private final String cwareId;
	final String videoId;
	private final String url;
	private final String savePath;
	private final String fileName;
	private final Handler handler;
	private final Context context;
	private final DownloadDao downloadDao;
	/**
	 * Volatile because release sets it from another thread while the read loop checks it between
	 * reads.
	 */
	private volatile boolean stopped = false;
	/**
	 * Set while a request is open so that release can disconnect it and make a blocked read
	 * return.
	 */
	private volatile HttpURLConnection connection;

	/**
	 * @param threads 旧引擎的分段连接数；这里用一个带 Range 的连接
	 * @param storagePath 下载根目录（savePath 在它下面）
	 */
	public DownloadTask(int index, String cwareId, String videoId, String url, String savePath, String fileName,
			int threads, Handler handler, Context context, String storagePath, DownloadDao downloadDao) {
		this.index = index;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
		this.handler = handler;
		this.context = context;
		this.downloadDao = downloadDao;
	}

	public String getCwareId() {
		return cwareId;
	}

	public int getIndex() {
		return index;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/** 停止并断开连接 */
	public void release() {
		stopped = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		try {
			// download returns 0 when the task was stopped, so a stopped task sends no result
			// message.
			int what = download();
			if (what != 0) {
				send(what, null);
			}
		} catch (Exception e) {
			Logger.error(TAG, "下载失败 " + e.toString());
			// A failure caused by release disconnecting the connection is not reported as an
			// error.
			if (!stopped) {
				send(-1, null);
			}
		} finally {
			// Posted rather than run here, so the queue update and the next start happen on the
			// handler's thread, after the messages this thread has already sent.
			handler.post(new Runnable() {
				@Override
				public void run() {
					next();
				}
			});
		}
	}

	/** 返回要发的结果消息：8 完成，7 解压失败，-1 出错；被停止时为 0 */
	private int download() throws Exception {
		File dir = new File(savePath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return -1;
		}
		File file = new File(dir, fileName);
		// The bytes already on disk become the resume offset; for example, 1,000,000 bytes gives
		// the header Range bytes=1000000-.
		long done = file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A 200 reply means the server ignored Range and sends the whole file, so the count
			// restarts at 0 and the file is overwritten, because append is false.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL && !(code == 416 && done > 0)) {
				Logger.error(TAG, "下载失败 HTTP " + code + " " + url);
				return -1;
			}
			// For 416 the total is the bytes on disk; otherwise it is the offset plus the
			// remaining length, e.g. 1,000,000 + 4,000,000 = 5,000,000. It is stored before the
			// body is read.
			int size = code == 416 ? (int) done : (int) (done + conn.getContentLength());
			downloadDao.updateSize(cwareId, videoId, size);
			// With 416 nothing is read, and the existing file goes straight to unzip or
			// encryption.
			if (code != 416) {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buffer = new byte[16 * 1024];
					long last = 0;
					int n;
					while ((n = in.read(buffer)) > 0) {
						// Returning here keeps the partial file, so a later run resumes from its
						// length.
						if (stopped) {
							return 0;
						}
						out.write(buffer, 0, n);
						done += n;
						long now = System.currentTimeMillis();
						// 最后一块不在这里报：大小到齐时服务会当作完成，完成要在加密或解压之后
						if (now - last >= 500 && done < size) {
							last = now;
							Map<String, Object> map = newMap();
							map.put("downloadSize", (int) done);
							map.put("size", size);
							// Long arithmetic keeps done*100 from overflowing int; for example,
							// 2,500,000 of 5,000,000 gives 50.
							map.put("percent", size > 0 ? (int) (done * 100L / size) : 0);
							handler.sendMessage(handler.obtainMessage(5, map));
						}
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			// Cleared before disconnecting, so a later release does not touch this finished
			// connection.
			connection = null;
			conn.disconnect();
		}
		// Also catches a stop that came during the last read or while the streams were closing.
		if (stopped) {
			return 0;
		}
		String key = KeyUtil.getKey(context);
		if (fileName.endsWith(".zip")) {
			send(6, null);
			// Message 6 goes out first so the UI can show the unzip step. An unzip result of 1
			// gives 8; anything else gives 7.
			return CwareSettings.unzip(context, file.getPath(), savePath, key) == 1 ? 8 : 7;
		}
		InputStream plain = new FileInputStream(file);
		boolean ok;
		try {
			ok = EncryptUtil.encrypt(plain, new File(dir, "videofile.dat"), key);
		} finally {
			plain.close();
		}
		// The plain file is deleted only after encryption succeeds; on failure it stays and -1 is
		// reported.
		if (ok) {
			file.delete();
		}
		return ok ? 8 : -1;
	}

	/**
	 * Every message carries these three keys so the service can find the list row and the database
	 * record.
	 */
	private Map<String, Object> newMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cwareID", cwareId);
		map.put("index", index);
		map.put("videoId", videoId);
		return map;
	}

	private void send(int what, Map<String, Object> map) {
		handler.sendMessage(handler.obtainMessage(what, map == null ? newMap() : map));
	}

	/** 在主线程：去掉队列中的自己，接着下载下一个或停止服务 */
	private void next() {
		DownloadQueue.remove(cwareId, videoId);
		// Only a DownloadService context continues the queue; in any other context the entry is
		// just removed.
		if (!(context instanceof DownloadService)) {
			return;
		}
		final DownloadService service = (DownloadService) context;
		if (DownloadQueue.getCurrentTask() == null) {
			service.stopSelf();
		} else {
			// startNextDownload is called on a new thread, not on the handler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					service.startNextDownload();
				}
			}).start();
		}
	}
}
