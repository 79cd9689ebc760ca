/*
 * Outside edit mode it returns false, so ExpandableListView expands or collapses as usual. In edit
 * mode it flips the group's selection, copies it to every item and has the activity recompute its
 * selection state. It then redraws and returns true, which stops the expand.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;
import android.widget.ExpandableListView;

/** 点一组：平时展开或收起；编辑状态下选中或取消这一组的全部视频 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final DownloadingActivity activity;

	GroupClickListener(DownloadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (!activity.editMode) {
			return false;
		}
		com.obdera.chinalawedu.phone.course.bean.DownloadGroup group = activity.downloadGroups.get(groupPosition);
		boolean selected = !group.isSelected();
		group.setSelected(selected);
		for (com.obdera.chinalawedu.phone.course.bean.DownloadItem item : group.getItems()) {
			item.setSelected(selected);
		}
		activity.updateSelectionState();
		activity.adapter.notifyDataSetChanged();
		return true;
	}
}
