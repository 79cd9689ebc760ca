/*
 * Runs a full-screen activity that keeps the screen on and turns window, surface, seek bar, button
 * and touch events into overridable hooks. onCreate first sets up the window, context, config and
 * audio service, then runs the subclass hooks. bindBaseListeners runs last, so any surface, seek
 * bar, button or basePlayer a subclass has not assigned by the end of initData is simply left
 * unbound. While a finger drags, gestureMode, startVolume and startBrightness are shared between
 * the scroll callback and onTouchEvent, which resets them on release. The connectivity receiver is
 * registered only between onResume and onPause.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 播放页基类：全屏窗口、Surface、进度条、播放控制按钮、手势（左右滑动调进度，右半屏上下滑动调音量，
 * 左半屏上下滑动调亮度）、锁屏和网络变化，事件交给子类的钩子方法处理。
 * onCreate 中依次调用 setContentLayout、readExtras、findViews、initData，然后绑定基础监听。
 */
public abstract class BasePlayerActivity extends Activity implements SurfaceHolder.Callback {

	/** 手势类型 */
	public enum TouchType {
		/**
		 * gestureMode stores the ordinal of one of these constants, and onTouchEvent turns it back
		 * through values(), so the stored int only has meaning against this declaration order.
		 */
		VolumeTouch, BrightTouch, ProgressTouch
	}

	protected Context context;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity,
	 * normally the main thread.
	 */
	protected Handler handler = new Handler();
	/** 应用配置 */
	protected Properties config;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	protected SeekBar trackSeekBar;
	protected TextView progressText;
	protected View speedButton;
	protected View playButton;
	protected View previousButton;
	protected View nextButton;
	protected View backButton;
	protected View showToolButton;
	protected ImageView lockButton;
	/** 讲义容器 */
	protected LinearLayout paperContainer;
	/** 播放速度 */
	protected float SPEED = 1.0f;
	/**
	 * A subclass must set this by the end of initData for bindBaseListeners to apply SPEED;
	 * isSpeedSupported treats null as unsupported.
	 */
	protected BasePlayer basePlayer;
	/** 是否全屏视频（讲义隐藏） */
	protected boolean fullVideo = true;
	/** 控制条是否显示 */
	protected boolean controlsShown = false;
	/** 当前手势，-1 表示无，其余为 TouchType 的序号 */
	protected int gestureMode = -1;

	/**
	 * Only toggleLock flips this. While it is true, taps only toggle the lock button and scrolls
	 * are refused, so no new gesture mode can start.
	 */
	private boolean locked = false;
	/**
	 * Created lazily by showLoading and then reused; dismissLoading and onDestroy dismiss it but
	 * keep the object.
	 */
	private ProgressDialog loadingDialog;
	private GestureDetector gestureDetector;
	private AudioManager audioManager;
	/**
	 * Stream volume sampled at the first volume scroll of a drag, with -1 meaning not sampled yet.
	 * Each scroll sets an absolute level from this base instead of adding to the last step.
	 */
	private int startVolume = -1;
	/**
	 * Window brightness in the range 0..1, sampled at the first brightness scroll of a drag, with
	 * -1 meaning not sampled yet.
	 */
	private float startBrightness = -1f;
	private NetworkReceiver networkReceiver;
	/**
	 * Boxed so that null can mean no broadcast seen yet. It holds the last connectivity state so
	 * that repeated broadcasts with the same state fire no hook.
	 */
	private Boolean lastConnected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, which is why the window is set
		// up before setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		config = ConfigManager.getInstance().getProperties();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The hardware volume keys then adjust the music stream, the same stream that changeVolume
		// drives.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentLayout();
		readExtras();
		findViews();
		initData();
		// Runs after every hook so that listeners attach to whatever views and player the hooks
		// assigned.
		bindBaseListeners();
	}

	/**
	 * Attaches listeners only to the subclass-provided views that exist; any view still null is
	 * skipped without error.
	 */
	private void bindBaseListeners() {
		// 子类在 initData 中设定的播放速度
		if (basePlayer != null && SPEED != 1.0f) {
			basePlayer.setSpeed(SPEED);
		}
		// A subclass may supply only the SurfaceView, and the holder is then taken from it.
		if (surfaceHolder == null && surfaceView != null) {
			surfaceHolder = surfaceView.getHolder();
		}
		if (surfaceHolder != null) {
			// The surface lifecycle then reaches onSurfaceCreated, onSurfaceChanged and
			// onSurfaceDestroyed through the callback methods below.
			surfaceHolder.addCallback(this);
		}
		if (trackSeekBar != null) {
			trackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					onSeekProgress(seekBar, progress, fromUser);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					onSeekStart(seekBar);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					onSeekStop(seekBar);
				}
			});
		}
		// All five buttons share one listener, which matches the clicked view by identity against
		// the fields as they are at click time. If a button field is reassigned after binding,
		// clicks on the old view match nothing.
		View.OnClickListener clicks = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == playButton) {
					onPlayClick();
				} else if (v == previousButton) {
					onPreviousClick();
				} else if (v == nextButton) {
					onNextClick();
				} else if (v == backButton) {
					onBackClick();
				} else if (v == speedButton) {
					onSpeedClick();
				}
			}
		};
		View[] buttons = {playButton, previousButton, nextButton, backButton, speedButton};
		for (View button : buttons) {
			if (button != null) {
				button.setOnClickListener(clicks);
			}
		}
		// Created last; until then onTouchEvent skips the detector because it is null.
		gestureDetector = new GestureDetector(this, new GestureListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same receiver object is reused across resumes.
		if (networkReceiver == null) {
			networkReceiver = new NetworkReceiver();
		}
		// Connectivity broadcasts are sticky, so registering delivers the last one at once;
		// NetworkReceiver recognises it with isInitialStickyBroadcast.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		if (networkReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; here it is logged and ignored.
				unregisterReceiver(networkReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Every stop, including moving to the background, reaches onPlayerStop.
		onPlayerStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super keeps a showing dialog window from outliving the destroyed
		// activity.
		dismissLoading();
		super.onDestroy();
	}

	// ---------------- 子类的钩子 ----------------
	protected void setContentLayout() {
	}

	protected void readExtras() {
	}

	protected void initData() {
	}

	protected void findViews() {
	}

	public void autoHideControls() {
	}

	/**
	 * Called on a confirmed single tap when the screen is not locked; the base body is empty, so
	 * the controls never appear unless a subclass overrides this.
	 */
	public void showControls() {
	}

	protected void onPlayerStart() {
	}

	/**
	 * Called from onStop each time the activity stops.
	 */
	protected void onPlayerStop() {
	}

	/**
	 * Called when the state changes to connected against the last state seen, or on the first
	 * non-sticky broadcast if no state was seen yet.
	 */
	protected void onNetworkResume() {
	}

	/**
	 * Counterpart of onNetworkResume for losing connectivity, under the same rules.
	 */
	protected void onNetworkPause() {
	}

	protected void onPlayClick() {
	}

	protected void onPreviousClick() {
	}

	protected void onNextClick() {
	}

	protected void onBackClick() {
	}

	protected void onSpeedClick() {
	}

	/**
	 * Called once per drag, on finger up or cancel, with the mode that was chosen at the first
	 * scroll of that drag.
	 */
	protected void onSlideEnd(TouchType touchType) {
	}

	/** per：自手势开始水平移动的距离占屏宽的百分比，向右为正 */
	protected void onSlideProgress(float per) {
	}

	/**
	 * index is clamped to 0..total. This is not called when the stream reports a maximum of 0.
	 */
	protected void onVolumeChanged(int index, int total) {
	}

	/**
	 * index is the brightness as a percentage from 1 to 100, and total is always 100.
	 */
	protected void onBrightnessChanged(int index, int total) {
	}

	protected void onSeekStart(SeekBar seekBar) {
	}

	protected void onSeekStop(SeekBar seekBar) {
	}

	/**
	 * fromUser tells a user drag apart from a programmatic setProgress.
	 */
	protected void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/**
	 * Reached only if a holder was found when the listeners were bound.
	 */
	protected void onSurfaceCreated(SurfaceHolder holder) {
	}

	protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	protected void onSurfaceDestroyed(SurfaceHolder holder) {
	}

	// ---------------- SurfaceHolder.Callback ----------------
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onSurfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onSurfaceDestroyed(holder);
	}

	// ---------------- 状态 ----------------
	public boolean isLocked() {
		return locked;
	}

	/** 切换锁屏：锁屏时手势和控制条不响应 */
	public void toggleLock() {
		// The lock button's selected state mirrors locked.
		locked = !locked;
		if (lockButton != null) {
			lockButton.setSelected(locked);
		}
	}

	/** 是否全屏视频（讲义隐藏） */
	public boolean isFullVideo() {
		return fullVideo;
	}

	public boolean isSpeedSupported() {
		// Stays false until a subclass sets basePlayer.
		return basePlayer != null && basePlayer.isSpeedSupported();
	}

	public void showLoading(String message) {
		// No dialog is shown once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			// Built once. The back key can cancel it, but a touch outside it cannot.
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(message);
		// When a dialog is already showing, only its message changes, so repeated calls do not
		// stack dialogs.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// dismiss can throw IllegalArgumentException when the dialog's window is no longer
			// attached; here it is logged and ignored.
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	// ---------------- 手势 ----------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first; onTouchEvent only adds the end-of-drag handling on
		// top of it.
		boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
		// ACTION_MASK strips the pointer index, so multi-touch variants of up compare equal.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// A drag that set a mode has ended. The mode is reported, then the mode and both start
		// values are reset so that the next drag samples volume or brightness afresh.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& gestureMode != -1) {
			TouchType type = TouchType.values()[gestureMode];
			onSlideEnd(type);
			gestureMode = -1;
			startVolume = -1;
			startBrightness = -1f;
			// The up event is consumed here and does not reach the superclass.
			return true;
		}
		return handled || super.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes onTouchEvent report the down as handled, so the following moves
			// and the up keep arriving.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on a locked screen only toggles the lock button and leaves the controls
			// hidden.
			if (locked) {
				// 锁屏时只显示或隐藏锁按钮
				if (lockButton != null) {
					lockButton.setVisibility(lockButton.getVisibility() == View.VISIBLE
							? View.GONE : View.VISIBLE);
				}
			} else {
				showControls();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// On a locked screen, or without both events, the scroll is refused and no mode is
			// set.
			if (locked || e1 == null || e2 == null) {
				return false;
			}
			// Sizes come from the decor view, so the ratios are relative to the whole window.
			int width = getWindow().getDecorView().getWidth();
			int height = getWindow().getDecorView().getHeight();
			// Before layout the size is 0, and dividing by it would give infinite ratios.
			if (width <= 0 || height <= 0) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			// dy is inverted so that an upward drag is positive and raises volume or brightness.
			float dy = e1.getY() - e2.getY();
			// The mode is fixed at the first scroll of a drag by whichever direction dominates at
			// that moment, and it holds until release even if the finger turns.
			if (gestureMode == -1) {
				if (Math.abs(dx) > Math.abs(dy)) {
					gestureMode = TouchType.ProgressTouch.ordinal();
				} else if (e1.getX() > width / 2f) {
					gestureMode = TouchType.VolumeTouch.ordinal();
				} else {
					gestureMode = TouchType.BrightTouch.ordinal();
				}
			}
			if (gestureMode == TouchType.ProgressTouch.ordinal()) {
				// Percentage of window width since the drag began. For example, a 270 px drag
				// right on a 1080 px window passes 25.0, and a drag left passes a negative value.
				onSlideProgress(dx * 100f / width);
			} else if (gestureMode == TouchType.VolumeTouch.ordinal()) {
				// Both volume and brightness receive a fraction of the window height measured from
				// the drag start.
				changeVolume(dy / height);
			} else {
				changeBrightness(dy / height);
			}
			return true;
		}
	}

	/**
	 * Sets an absolute level: the start volume plus the drag fraction times the full range.
	 */
	private void changeVolume(float ratio) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (startVolume < 0) {
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// Example: with max 15 and start 5, a drag up a third of the height (ratio 0.333) gives
		// round(5 + 5.0) = 10. A full-height drag down would give -10 and is clamped to 0.
		int index = Math.round(startVolume + ratio * max);
		index = Math.max(0, Math.min(max, index));
		// Flags of 0 show no system volume panel.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		if (max > 0) {
			onVolumeChanged(index, max);
		}
	}

	/**
	 * Changes only this window's brightness and leaves the system setting untouched.
	 */
	private void changeBrightness(float ratio) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (startBrightness < 0) {
			// A negative screenBrightness means the window follows the system setting. The start
			// value then falls back to the system brightness scaled from 0..255, or to 0.5 if that
			// setting cannot be read.
			startBrightness = lp.screenBrightness;
			if (startBrightness < 0) {
				try {
					startBrightness = Settings.System.getInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS) / 255f;
				} catch (Settings.SettingNotFoundException e) {
					startBrightness = 0.5f;
				}
			}
		}
		// The 0.01 floor keeps the window from going fully dark and from a negative value, which
		// would mean no override. Example: start 0.6 with a drag down of half the height gives
		// 0.1; a full drag down clamps to 0.01 and is reported as 1.
		float value = Math.max(0.01f, Math.min(1f, startBrightness + ratio));
		lp.screenBrightness = value;
		// The attributes must be set back on the window for the change to take effect.
		getWindow().setAttributes(lp);
		onBrightnessChanged(Math.round(value * 100), 100);
	}

	/** 网络变化：恢复连接时调用 onNetworkResume，断开时调用 onNetworkPause */
	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The state is read fresh from the active network on each broadcast, whatever extras
			// the intent carries.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			boolean connected = info != null && info.isConnected();
			// The sticky broadcast delivered on each registration only records the state. Because
			// lastConnected survives a pause, a change that happened while paused is absorbed here
			// without a hook; repeats of the same state are dropped too.
			if (isInitialStickyBroadcast() || (lastConnected != null && lastConnected == connected)) {
				lastConnected = connected;
				return;
			}
			lastConnected = connected;
			if (connected) {
				onNetworkResume();
			} else {
				onNetworkPause();
			}
		}
	}
}
