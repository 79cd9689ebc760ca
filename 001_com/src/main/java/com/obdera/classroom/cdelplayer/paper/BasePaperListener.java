package com.obdera.classroom.cdelplayer.paper;

/**
 * 讲义视图的回调
 */
public interface BasePaperListener {
	/** 讲义加载结束，success 为 false 时没有可显示的讲义 */
	void onPaperLoaded(boolean success);
}
