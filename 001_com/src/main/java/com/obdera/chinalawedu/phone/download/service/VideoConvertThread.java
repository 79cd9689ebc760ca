/*
 * Loads the handout for the service's current video on its own thread, passing the service's
 * download path for both directory arguments. currentWare is read when the thread runs, not when
 * it is created.
 */
package com.obdera.chinalawedu.phone.download.service;

import com.obdera.frame.player.paper.PaperVideoPlayer;

/**
 * 下载视频（.mp4）时同时取下它的讲义放在视频旁（与 frame 的下载服务对 .mp4 的处理相同）。
 */
class VideoConvertThread extends Thread {
	private final DownloadService service;

	VideoConvertThread(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		new PaperVideoPlayer(service, service.currentWare.getCwareId(), null, service.currentWare.getVideoId(),
				service.downloadPath, service.downloadPath).loadPaper();
	}
}
