/*
 * Adds no behaviour of its own: construction passes the context, download speed and play list
 * unchanged to SystemPlayer, which does all playback.
 */
package com.obdera.chinalawedu.phone.player;

import android.content.Context;

import com.obdera.chinalawedu.phone.player.list.PlayListManager;

/**
 * 课堂播放器（可变速）。它的原生播放引擎没有提供（见 CPUUtils），这里用系统 MediaPlayer 播放，
 * 变速由 MediaPlayer 的播放参数实现。
 */
public class CdelPlayer extends SystemPlayer {

	public CdelPlayer(Context context, int downSpeed, PlayListManager playList) {
		super(context, downSpeed, playList);
	}
}
