/*
 * Callback that passes a notes paragraph's time, as a string, to the player.
 */
package com.obdera.chinalawedu.phone.player;

/**
 * 讲义页中点了某一段落时，让播放器跳到该段落的时间
 */
public interface SyncPlayerListener {
	void onSyncPlayer(String time);
}
