/*
 * Per-course helper that turns a video row into a queued download. prepareDownload resolves the
 * URL and returns an id. startDownload queues the video with that id's URL. pauseDownload removes
 * the video and asks the service to stop. downloadingIndexes mirrors which list positions of this
 * course are queued, so callers can mark those rows.
 */
package com.obdera.frame.cwarepackage.download;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConstants;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CwareDao;
import com.obdera.chinalawedu.phone.course.entity.Video;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.cwarepackage.download.bean.DownloadInfo;
import com.obdera.frame.cwarepackage.download.settings.DownloadSettings;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧的下载列表（DownLoadListActivity）用的下载管理：一门课件的视频交给下载服务（DownloadService）的队列，
 * 服务一次下载一个；暂停时以广播 "com.obdera.frame.downloadUpdate"（cmd 4）让服务停下正在下的那个。
 * 保存目录：下载根目录/课件编号/视频编号（记在表 download）。
 */
public class CwareDownloadManager {
	private final Context context;
	private final String uid;
	private final String cwareId;
	private final String cwareUrl;
	private final CwareDao cwareDao;
	/** 本课件正在下载或排队的视频在列表中的位置 */
	private final List<Integer> downloadingIndexes = new ArrayList<Integer>();
	/** prepareDownload 为每个视频定下的下载地址，按 id */
	private final List<String> urls = new ArrayList<String>();

	public CwareDownloadManager(Context context, String uid, String cwareId, String cwareUrl, String userName,
			CwareDao cwareDao) {
		this.context = context;
		this.uid = uid;
		this.cwareId = cwareId;
		this.cwareUrl = cwareUrl;
		this.cwareDao = cwareDao;
		// Rebuilt from the shared DownloadQueue, so a new instance still knows which rows of this
		// course were queued earlier.
		for (DownloadInfo info : DownloadQueue.getTasks()) {
			if (info.getCwareId().equals(cwareId)) {
				downloadingIndexes.add(info.getIndex());
			}
		}
	}

	public List<Integer> getDownloadingIndexes() {
		return downloadingIndexes;
	}

	/**
	 * 能否现在下载：要有网络、存储可用；设置了仅在 Wi-Fi 下下载而当前不是 Wi-Fi 时给出提示对话框。
	 */
	public boolean canDownload() {
		if (!NetUtil.isConnected(context)) {
			ToastUtil.showRes(context, R.string.global_no_internet);
			return false;
		}
		if (!StorageChecker.isAvailable(context, StorageChecker.getStoragePath(context))) {
			ToastUtil.showRes(context, R.string.global_no_space);
			return false;
		}
		if (AccountManager.getInstance().isWifiOnly() && !NetUtil.isWifi(context)) {
			// The dialog hides its cancel button and only explains; the method still returns
			// false, so no download starts from here.
			ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.show();
			ConfirmDialog.DialogViews views = dialog.getViews();
			views.messageText.setText("请确认" + "\n" + "为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，"
					+ "请到“我的”-“设置”-“下载设置”中进行调整。");
			views.okButton.setText("知道了");
			views.cancelButton.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

	/**
	 * 定下视频的下载地址（默认下载类型为音频时取音频地址；存库时加密的地址先解密）。
	 * 返回下载 id（startDownload 用）。
	 *
	 * @param zip "1" 时下载整个课件包（zip），否则下载单个文件
	 */
	public int prepareDownload(Video video, String zip) {
		// Audio is chosen only when the setting is 1 and the video has an audio URL; otherwise the
		// video URL is used.
		String url = DownloadSettings.getInstance().getMediaType() == 1 && StringUtil.isNotEmpty(video.getAudioUrl())
				? video.getAudioUrl() : video.getVideoUrl();
		// A URL that starts with neither http nor / is taken as encrypted; if it cannot be
		// decrypted it becomes empty.
		if (url != null && !url.startsWith("http") && !url.startsWith("/")) {
			try {
				url = CryptoUtil.decrypt(AppConstants.ENCRYPT_KEY, url);
			} catch (Exception e) {
				url = "";
			}
		}
		if ("1".equals(zip) && url != null && !url.endsWith(".zip")) {
			// Example: .../lesson.mp4 becomes .../lesson.zip by replacing everything after the
			// last dot.
			url = url.substring(0, url.lastIndexOf('.') + 1) + "zip";
		}
		urls.add(url == null ? "" : url);
		// Ids are list positions and only grow, so each call returns one more than the call
		// before.
		return urls.size() - 1;
	}

	/** 记下下载记录（还没有时，保存目录 下载根目录/课件编号/视频编号），把视频加入下载服务的队列（队列原来为空时启动服务） */
	public void startDownload(int position, Video video, int id) {
		// An id outside the list gives an empty URL.
		String url = id >= 0 && id < urls.size() ? urls.get(id) : "";
		// A negative status means there is no record yet; an existing record is kept, so a resume
		// keeps its earlier path.
		if (CourseDownloadDao.getDownloadStatus(cwareId, video.getVideoId()) < 0) {
			String path = StorageChecker.getStoragePath(context) + File.separator + cwareId + File.separator
					+ StringUtil.toPathName(video.getVideoId());
			int mediaType = DownloadSettings.getInstance().getMediaType();
			CourseDownloadDao.insertDownload(cwareId, video.getVideoId(), mediaType, uid, path);
		}
		Intent service = new Intent(context, DownloadService.class);
		if (DownloadQueue.getCurrentTask() == null) {
			// 空闲的服务先停下，再启动时它从队首开始下载
			context.stopService(service);
		}
		boolean wasEmpty = DownloadQueue.add(new DownloadInfo(position, cwareId, video.getVideoId(), video.getName(),
				url, cwareUrl));
		// Checked so that a repeated start or resume does not list the same row twice.
		if (!downloadingIndexes.contains(position)) {
			downloadingIndexes.add(position);
		}
		video.setDownloadStatus(2);
		if (wasEmpty) {
			context.startService(service);
		}
	}

	/** 继续下载（已下的部分保留，服务断点续传） */
	public void resumeDownload(int position, Video video, int id) {
		startDownload(position, video, id);
	}

	/** 暂停：移出队列，正在下载的由服务停下 */
	public void pauseDownload(int position, Video video) {
		DownloadQueue.remove(cwareId, video.getVideoId());
		// Integer.valueOf makes this remove the position value, not the element at that index.
		downloadingIndexes.remove(Integer.valueOf(position));
		Intent intent = new Intent("com.obdera.frame.downloadUpdate");
		// cmd 4, together with the course id and row position, tells the service which download to
		// stop.
		intent.putExtra("cmd", 4);
		intent.putExtra("cwareID", cwareId);
		intent.putExtra("index", position);
		context.sendBroadcast(intent);
		video.setDownloadStatus(4);
	}

	/** 删除视频已下载的文件和它的下载记录 */
	public void deleteFile(Video video) {
		String path = com.obdera.chinalawedu.phone.course.dao.CourseQuery.getVideoPath(cwareId, video.getVideoId());
		// Falls back to the video's own path when the course query finds none; the record is
		// deleted even when there is no file.
		if (path == null) {
			path = video.getPath();
		}
		if (StringUtil.isNotEmpty(path)) {
			FileUtil.delete(path);
		}
		cwareDao.deleteCware(cwareId, video.getVideoId());
	}
}
