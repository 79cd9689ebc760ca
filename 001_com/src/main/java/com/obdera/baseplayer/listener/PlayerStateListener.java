package com.obdera.baseplayer.listener;

/**
 * 播放器状态回调。状态值见 BasePlayer 的 STATE_ 常量；-3 表示界面的 Surface 已创建，-2 表示已销毁。
 */
public interface PlayerStateListener {
	void onStateChanged(int state);
}
