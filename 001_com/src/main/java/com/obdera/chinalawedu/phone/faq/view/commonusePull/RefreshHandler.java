/*
 * Each message moves the layout's header and footer offsets one step toward rest, then asks for a
 * new layout. The rest point is the threshold while refreshing or loading, and 0 otherwise. Once
 * both offsets have settled, the tick is cancelled.
 */
package com.obdera.chinalawedu.phone.faq.view.commonusePull;

import android.os.Handler;
import android.os.Message;

/**
 * 回弹的每一步（定时器每 5ms 一次）：刷新/加载中时头、脚停在阈值处，否则收回到 0；收完后停止定时器
 */
class RefreshHandler extends Handler {

	/** 每步收回的距离 */
	private static final float STEP = 8;
	private final PullToRefreshLayout layout;

	RefreshHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		// 2 = REFRESHING, 4 = LOADING
		boolean refreshing = layout.state == 2;
		boolean loading = layout.state == 4;
		if (layout.pullDistance > 0) {
			float stop = refreshing ? layout.refreshThreshold : 0;
			// Example: pullDistance 20 while refreshing with threshold 15 becomes 15 in one step
			// and stays there. When not refreshing it goes 20, 12, 4, 0, and the max clamps the
			// overshoot.
			layout.pullDistance = Math.max(stop, layout.pullDistance - STEP);
		}
		if (layout.loadDistance < 0) {
			float stop = loading ? -layout.loadThreshold : 0;
			// The footer offset is negative, so it grows by STEP toward 0, or toward the negative
			// load threshold, and min clamps any overshoot.
			layout.loadDistance = Math.min(stop, layout.loadDistance + STEP);
		}
		layout.requestLayout();
		// Exact float equality holds because the clamps above set the offset to exactly the stop
		// value.
		boolean headDone = layout.pullDistance == 0 || (refreshing && layout.pullDistance == layout.refreshThreshold);
		boolean footDone = layout.loadDistance == 0 || (loading && layout.loadDistance == -layout.loadThreshold);
		if (headDone && footDone) {
			layout.refreshScheduler.cancelTick();
		}
	}
}
