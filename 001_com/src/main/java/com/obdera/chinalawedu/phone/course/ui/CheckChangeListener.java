/*
 * Passes a change of selection in the list on to the activity's updateSelectionState.
 */
package com.obdera.chinalawedu.phone.course.ui;

/** 编辑状态下选中的条目变了（列表里点了一组的选中框）：更新删除按钮和全选按钮 */
public class CheckChangeListener {
	private final DownloadingActivity activity;

	CheckChangeListener(DownloadingActivity activity) {
		this.activity = activity;
	}

	public void onCheckChanged() {
		activity.updateSelectionState();
	}
}
