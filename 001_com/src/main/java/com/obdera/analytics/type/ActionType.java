package com.obdera.analytics.type;

/**
 * 播放页记录的用户操作类型
 */
public enum ActionType {
	/** 退出播放 */
	STOP_PLAY_VIDEO,
	/** 拖动进度 */
	DRAG,
	/** 暂停 */
	PAUSE,
	/** 继续播放 */
	CONTINUE,
	/** 上一讲 */
	LAST_LECTURE,
	/** 下一讲 */
	NEXT_LECTURE,
	/** 调节音量 */
	VOLUME,
	/** 调节亮度 */
	SET_COLOR,
	/** 下载 */
	DOWNLOAD
}
