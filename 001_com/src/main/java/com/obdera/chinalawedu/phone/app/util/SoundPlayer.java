/*
 * Loads raw sounds into one SoundPool and plays them by index. The one-argument constructor loads
 * the three shake sounds, and the other loads a single sound for play(). After release, every play
 * call does nothing.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obdera.chinalawedu.phone.R;

/**
 * 播放 raw 目录下的短音效。
 * SoundPlayer(Context) 载入摇一摇的三种声音: 0 摇动, 1 摇到结果, 2 摇到金币;
 * SoundPlayer(Context, rawRes) 只载入一种声音,用 play() 播放。
 */
public class SoundPlayer {

	private SoundPool soundPool;
	private final int[] soundIds;

	public SoundPlayer(Context context) {
		this(context, new int[] { R.raw.shake_sound, R.raw.shake_match, R.raw.shake_coin });
	}

	public SoundPlayer(Context context, int rawRes) {
		this(context, new int[] { rawRes });
	}

	private SoundPlayer(Context context, int[] rawRes) {
		// The stream limit equals the number of sounds, so each loaded sound can play at the same
		// time as the others.
		soundPool = new SoundPool(rawRes.length, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[rawRes.length];
		for (int i = 0; i < rawRes.length; i++) {
			// Loading runs in the background, so a play call made right after construction may be
			// silent.
			soundIds[i] = soundPool.load(context, rawRes[i], 1);
		}
	}

	/**
	 * 播放第一个声音
	 */
	public void play() {
		play(0);
	}

	/**
	 * 播放第 index 个声音,序号无效或已释放时不播放
	 */
	public void play(int index) {
		if (soundPool == null || index < 0 || index >= soundIds.length) {
			return;
		}
		// Plays at full volume on both channels, with priority 0, no loop and normal speed.
		soundPool.play(soundIds[index], 1f, 1f, 0, 0, 1f);
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
