/*
 * Counts finished report parts on the main thread and stops the pull-to-refresh spinner once all
 * of them are in.
 */
package com.obdera.chinalawedu.phone.report;

import android.os.Handler;
import android.os.Message;

/**
 * 报告各部分加载完成（成功或失败都发 PART_DONE）后，全部完成时停止刷新
 */
public class ReportHandler extends Handler {
	public static final int PART_DONE = 1;
	/** 报告的部分数：得分圆、五个数、阴影、红绿柱、熟练度、三色圆、听课时长折线 */
	static final int PARTS = 7;

	private final ReportActivity activity;

	public ReportHandler(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each PART_DONE adds one to the activity's pendingCount. Starting from 0, the seventh
		// message reaches PARTS and refreshing stops; later messages only keep counting.
		if (msg.what == PART_DONE && ++activity.pendingCount >= PARTS && activity.refreshLayout != null) {
			activity.refreshLayout.setRefreshing(false);
		}
	}
}
