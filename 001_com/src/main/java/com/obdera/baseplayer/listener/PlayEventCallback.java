package com.obdera.baseplayer.listener;

/**
 * 播放事件：-1 地址为空，-4 重新下载失败，-6 没有可播放的文件，4097 无网络，4099 取 IP 列表失败，4100 IP 列表已试完
 */
public interface PlayEventCallback {
	void onPlayEvent(int event);
}
