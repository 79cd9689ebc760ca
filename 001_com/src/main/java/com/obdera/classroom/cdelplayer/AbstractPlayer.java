/*
 * Extends BasePlayer with the state that classroom players share: the user id, the drawing
 * surface, and the online, tail and suspended flags, all set through plain setters. Subclasses
 * implement play to load either a stream address or a downloaded file.
 */
package com.obdera.classroom.cdelplayer;

import android.content.Context;
import android.view.SurfaceView;

import com.obdera.baseplayer.BasePlayer;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

/**
 * 课堂播放器的公共部分：用户、Surface、在线/本地、片尾和挂起状态；具体的加载方式由子类的 play 实现。
 */
public abstract class AbstractPlayer extends BasePlayer {

	protected String uid;
	protected SurfaceView surfaceView;
	/** 当前是否在线播放 */
	protected boolean online = false;
	/** 是否正在播放片尾 */
	protected boolean playingTail = false;
	/** 挂起（打开了其他页面）时不自动开始播放 */
	protected boolean suspended = false;

	protected AbstractPlayer(Context context, int downSpeed) {
		super(context, downSpeed);
	}

	/**
	 * 播放视频
	 *
	 * @param video    要播放的视频
	 * @param remote   true 在线播放 rtspUrl，false 播放已下载的文件
	 * @param rootPath 应用根目录
	 * @param rtspUrl  在线播放地址
	 * @param sid      站点（学员）标识
	 */
	public abstract void play(DownloadedVideo video, boolean remote, String rootPath,
			String rtspUrl, String sid);

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isPlayingTail() {
		return playingTail;
	}

	public void setPlayingTail(boolean playingTail) {
		this.playingTail = playingTail;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/** 挂起时忽略开始播放 */
	@Override
	public void start() {
		// A start call made while suspended is dropped, not queued. Clearing the flag later does
		// not begin playback, so start must be called again.
		if (!suspended) {
			super.start();
		}
	}
}
