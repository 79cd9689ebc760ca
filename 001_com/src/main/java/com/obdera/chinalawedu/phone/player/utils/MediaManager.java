/*
 * Pauses and resumes playback in step with the system's media state, through one shared instance.
 * register requests music-stream audio focus and listens for the becoming-noisy broadcast; focus
 * loss or noise calls onMediaPause, and regaining focus calls onMediaResume. unregister gives up
 * focus, removes the receiver and clears the listener, so setListener must be called again before
 * the next register.
 */
package com.obdera.chinalawedu.phone.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 播放时的系统媒体状态：申请音频焦点，焦点被其他应用（来电、其他播放器）占用或拔出耳机时通知暂停，
 * 重新得到焦点时通知恢复。
 */
public class MediaManager {
	/** 媒体状态的收听者 */
	public interface MediaListener {
		/** 应暂停播放 */
		void onMediaPause();

		/** 可以恢复播放 */
		void onMediaResume();
	}

	/**
	 * One instance per process, created lazily under the class lock in getInstance.
	 */
	private static MediaManager instance;

	private final Context context;
	private final AudioManager audioManager;
	private MediaListener listener;
	private boolean registered = false;

	private final AudioManager.OnAudioFocusChangeListener focusListener =
			new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					// Focus changes are ignored while no listener is set.
					if (listener == null) {
						return;
					}
					// Only gain, loss and transient loss are acted on;
					// AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and other values make no call.
					if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
						listener.onMediaResume();
					} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
							|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
						listener.onMediaPause();
					}
				}
			};

	private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The system sends ACTION_AUDIO_BECOMING_NOISY when audio is about to move to the
			// speaker, for example when headphones are unplugged.
			if (listener != null
					&& AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				listener.onMediaPause();
			}
		}
	};

	private MediaManager(Context context) {
		// The application context keeps the long-lived singleton from holding on to an Activity.
		this.context = context.getApplicationContext();
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized MediaManager getInstance(Context context) {
		if (instance == null) {
			instance = new MediaManager(context);
		}
		return instance;
	}

	public void setListener(MediaListener listener) {
		this.listener = listener;
	}

	/** 开始收听 */
	public void register() {
		// The flag keeps the receiver from being registered twice and focus from being requested
		// again.
		if (registered) {
			return;
		}
		if (audioManager != null) {
			audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		}
		context.registerReceiver(noisyReceiver,
				new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		registered = true;
	}

	/** 停止收听 */
	public void unregister() {
		if (!registered) {
			return;
		}
		if (audioManager != null) {
			audioManager.abandonAudioFocus(focusListener);
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered;
		// it is caught so the rest of the teardown still runs.
		try {
			context.unregisterReceiver(noisyReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		registered = false;
		// Clearing the listener stops late focus callbacks from reaching the player that stopped
		// listening.
		listener = null;
	}
}
