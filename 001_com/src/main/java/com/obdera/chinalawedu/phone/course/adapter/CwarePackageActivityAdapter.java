/*
 * Adds download-state text to the video rows that VideoRowAdapter lays out, combining each video's
 * stored status with a live check against the downloader.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.download.down.Downloader;

import java.util.List;

/**
 * 下载页的列表：模块标题（String）一行，视频一行，视频行显示下载状态：未下载、下载中（百分比）、
 * 已暂停、下载超时、已下载。正在下载与否问下载器。
 */
public class CwarePackageActivityAdapter extends VideoRowAdapter {
	private final Downloader downloader;

	public CwarePackageActivityAdapter(Context context, List items, Downloader downloader) {
		super(context, items, R.layout.download_video_item, R.id.download_video_name, R.id.download_video_state);
		this.downloader = downloader;
	}

	@Override
	void showVideo(View state, DownloadedVideo video) {
		// The state view must be made visible here, because VideoRowAdapter hides it on header
		// rows and a recycled header view may arrive hidden.
		state.setVisibility(View.VISIBLE);
		((TextView) state).setText(stateText(video));
	}

	/**
	 * The order of checks matters: a finished video (1) always reads as done, a running download
	 * overrides any stored paused or timeout status, and 3 is tested before the general >1 case.
	 * For example, status 4 at 37 percent and not running gives "已暂停 37%", while status 0 or -1
	 * gives "未下载".
	 */
	private String stateText(DownloadedVideo video) {
		int status = video.getDownloadStatus();
		if (status == 1) {
			return "已下载";
		}
		// With a null downloader no video counts as running.
		if (downloader != null && downloader.isDownloading(video.getCwareId(), video.getVideoId())) {
			return "下载中 " + video.getPercent() + "%";
		}
		if (status == 3) {
			return "下载超时";
		}
		if (status > 1) {
			return "已暂停 " + video.getPercent() + "%";
		}
		return "未下载";
	}
}
