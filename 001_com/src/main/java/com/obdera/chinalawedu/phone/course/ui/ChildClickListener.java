/*
 * Reads the tapped item from activity.downloadGroups, acts according to editMode, and redraws the
 * list in every case.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.bean.DownloadItem;

/** 点一个视频：编辑状态下选中或取消它（一组全选中时这一组也选中）；平时暂停正在下载的它 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
	private final DownloadingActivity activity;

	ChildClickListener(DownloadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		DownloadGroup group = activity.downloadGroups.get(groupPosition);
		DownloadItem item = group.getItems().get(childPosition);
		if (activity.editMode) {
			item.setSelected(!item.isSelected());
			// A group is selected only when every item in it is. For example, 3 of 4 selected
			// leaves the group unselected, and an empty group counts as all selected.
			boolean all = true;
			for (DownloadItem other : group.getItems()) {
				all &= other.isSelected();
			}
			group.setSelected(all);
			activity.updateSelectionState();
		} else if (activity.downloadManager != null
				&& activity.downloadManager.isDownloading(item.getCwareId(), item.getVideoId())) {
			activity.downloadManager.pause(item.getCwareId(), item.getVideoId());
			// Status 4 is set on the item right away, so the redraw below already shows it.
			item.setDownloadStatus(4);
		}
		activity.adapter.notifyDataSetChanged();
		// Returning true marks the click as handled.
		return true;
	}
}
