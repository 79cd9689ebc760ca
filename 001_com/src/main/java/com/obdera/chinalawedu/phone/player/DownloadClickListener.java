/*
 * Handles a download-button press through a chain of gates (login, purchase, a current video,
 * course download status, network, the Wi‑Fi-only setting and an already running download), each
 * of which shows feedback and stops. Once every gate passes, the stored download status of the
 * current video chooses between a toast, a new download and resuming a partial one.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadSettings;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 下载按钮：下载当前视频。需登录并购买、课程已到可下载日期、符合仅 Wi-Fi 下载的设置；
 * 未下载的新建下载，下载过一部分的继续下载。
 */
class DownloadClickListener implements View.OnClickListener {
	private final PlayController controller;

	DownloadClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (!AppConfig.isLogin()) {
			controller.openLogin();
			return;
		}
		if (!controller.purchased) {
			controller.showPurchaseRequired();
			return;
		}
		final DownloadedVideo video = controller.playList.getCurrentVideo();
		if (video == null) {
			return;
		}
		// courseStatus is set from the download-info reply, where 1 means downloading is allowed;
		// any other value shows the preparing dialog.
		if (controller.courseStatus != 1) {
			controller.showPreparingDialog();
			return;
		}
		if (!NetUtil.isConnected(controller)) {
			ToastUtil.showMessageRes(controller, R.string.global_no_internet);
			return;
		}
		// Checked after plain connectivity, so a device with no network gets the no-internet toast
		// rather than the Wi‑Fi tip.
		if (DownloadSettings.isWifiOnly() && !NetUtil.isWifi(controller)) {
			controller.showWifiDownloadTip();
			return;
		}
		// With no download manager the duplicate check is skipped and the flow continues.
		if (controller.downloadManager != null
				&& controller.downloadManager.isDownloading(video.getCwareId(), video.getVideoId())) {
			ToastUtil.showMessageRes(controller, R.string.player_downloading);
			return;
		}
		int status = CourseDownloadDao.getDownloadStatus(controller.cwareId, video.getVideoId());
		String savePath = DownloadPathHelper.getDownloadPath(controller);
		// Status 1 means already downloaded and -1 means never started; any other value is treated
		// as a partial download to resume.
		if (status == 1) {
			ToastUtil.showMessageRes(controller, R.string.player_already_downloaded);
		} else if (status == -1) {
			controller.downloadCourse(video, savePath, controller.playList.getMediaType());
		} else {
			// A partial download with no recorded save path gets the video directory from the
			// course query before resumeDownload receives it.
			if (video.getSavePath() == null || video.getSavePath().length() == 0) {
				video.setSavePath(CourseQuery.getVideoPath(controller.cwareId, video.getVideoId()));
			}
			controller.resumeDownload(video, savePath);
		}
	}
}
