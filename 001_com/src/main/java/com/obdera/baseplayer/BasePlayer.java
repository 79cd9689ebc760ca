/*
 * Wraps one Android MediaPlayer at a time for subclasses. openVideo releases any old player,
 * builds a new one with this object as every listener, and prepares it asynchronously. The
 * MediaPlayer callbacks keep the ready, buffering and completed flags current and forward each
 * change to the PlayerStateListener as a STATE_ code. The control and query methods act only while
 * ready is true, and the chosen speed is kept and applied whenever a player becomes prepared.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

import com.obdera.baseplayer.listener.PlayEventCallback;
import com.obdera.baseplayer.listener.PlayerStateListener;

/**
 * 基础播放器：用系统的 MediaPlayer 播放本地文件或网络地址，并把状态变化通知 PlayerStateListener。
 */
public abstract class BasePlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	/** 已准备好，可以播放 */
	public static final int STATE_PREPARED = 1;
	/** 开始缓冲 */
	public static final int STATE_BUFFERING_START = 2;
	/** 缓冲结束 */
	public static final int STATE_BUFFERING_END = 3;
	/** 播放完成 */
	public static final int STATE_COMPLETED = 4;
	/** 播放出错 */
	public static final int STATE_ERROR = 5;
	/** 开始打开播放地址 */
	public static final int STATE_PREPARING = 6;

	protected Context context;
	/** 下载速度（网络播放的缓冲参数），0 为默认 */
	protected int downSpeed;
	protected MediaPlayer mediaPlayer;
	protected SurfaceHolder surfaceHolder;
	protected PlayerStateListener stateListener;
	/**
	 * ready guards every call that MediaPlayer accepts only after preparation. It becomes true
	 * only in onPrepared, and false on error, stop and release.
	 */
	protected boolean ready = false;
	protected boolean buffering = false;
	protected boolean completed = false;
	/** 当前播放速度 */
	protected float speed = 1.0f;
	/** 所在的页面（context 是 Activity 时） */
	protected Activity activity;
	/** 播放事件（错误码等）的接收者 */
	protected PlayEventCallback callback;
	/** 正在取得播放地址或下载中 */
	protected boolean loading = false;
	/** 已释放，不再播放 */
	protected boolean released = false;
	protected boolean paused = false;
	/** 已下载视频所在的目录 */
	protected String localPath;

	protected BasePlayer(Context context, int downSpeed) {
		this.context = context;
		this.downSpeed = downSpeed;
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
	}

	public void setPlayerStateListener(PlayerStateListener listener) {
		this.stateListener = listener;
	}

	/**
	 * The holder may arrive before or after openVideo. It is attached now if a player exists;
	 * otherwise openVideo attaches it.
	 */
	public void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		if (mediaPlayer != null && holder != null) {
			try {
				mediaPlayer.setDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开播放地址（本地路径或网络地址），准备好后回调 STATE_PREPARED。
	 */
	protected void openVideo(String path) throws Exception {
		// Releasing first keeps only one MediaPlayer alive. buffering stays true until onPrepared
		// or onError.
		releasePlayer();
		ready = false;
		completed = false;
		buffering = true;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		if (surfaceHolder != null) {
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
		}
		// If setDataSource throws, the exception reaches the caller and the new player stays
		// unprepared, so the guarded calls do nothing.
		mediaPlayer.setDataSource(path);
		// PREPARING is sent before prepareAsync, which returns at once, so the listener sees
		// PREPARING before PREPARED.
		notifyState(STATE_PREPARING);
		mediaPlayer.prepareAsync();
	}

	protected void notifyState(int state) {
		if (stateListener != null) {
			stateListener.onStateChanged(state);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		ready = true;
		buffering = false;
		// A speed set before preparation takes effect here. A speed of 1.0 needs no call.
		if (speed != 1.0f) {
			applySpeed();
		}
		notifyState(STATE_PREPARED);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		notifyState(STATE_COMPLETED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ready = false;
		buffering = false;
		notifyState(STATE_ERROR);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			buffering = true;
			notifyState(STATE_BUFFERING_START);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			buffering = false;
			notifyState(STATE_BUFFERING_END);
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public void start() {
		if (mediaPlayer != null && ready) {
			// Clearing completed lets a replay after the end start fresh.
			completed = false;
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null && ready && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			try {
				// stop is skipped before preparation, where it is not a valid call. Afterwards
				// ready is false, so only a new openVideo makes the player usable again.
				if (ready) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		ready = false;
		buffering = false;
	}

	public void release() {
		// released is never cleared in this class, so a released player stays marked for good.
		released = true;
		releasePlayer();
	}

	/** 换视频前放掉当前的 MediaPlayer */
	public void resetPlayer() {
		releasePlayer();
		completed = false;
	}

	protected void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reference is dropped even if reset or release threw.
			mediaPlayer = null;
		}
		ready = false;
		buffering = false;
	}

	public void seekTo(int msec) {
		if (mediaPlayer != null && ready) {
			mediaPlayer.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null && ready) {
			return mediaPlayer.getCurrentPosition();
		}
		// Position and duration read 0 while preparing, after stop, or when there is no player.
		return 0;
	}

	public int getDuration() {
		if (mediaPlayer != null && ready) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && ready && mediaPlayer.isPlaying();
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public boolean isCompleted() {
		return completed;
	}

	/** 系统播放器自 Android 6.0 起可变速 */
	public boolean isSpeedSupported() {
		// Android 6.0 is API level 23, where PlaybackParams was added.
		return Build.VERSION.SDK_INT >= 23;
	}

	public float getSpeed() {
		return speed;
	}

	/** 设置播放速度，播放器准备好时立即生效，否则在准备好后生效 */
	public void setSpeed(float speed) {
		this.speed = speed;
		if (mediaPlayer != null && ready) {
			applySpeed();
		}
	}

	private void applySpeed() {
		if (!isSpeedSupported()) {
			return;
		}
		try {
			boolean playing = mediaPlayer.isPlaying();
			// The current params are reused so that only the speed changes. A speed of 1.5, for
			// example, replaces the speed and keeps every other setting.
			PlaybackParams params = mediaPlayer.getPlaybackParams();
			mediaPlayer.setPlaybackParams(params.setSpeed(speed));
			// setPlaybackParams starts a paused player, so it is paused again
			if (!playing) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
