/*
 * Builds an expandable list in which each DownloadGroup row sits over its DownloadItem children,
 * with checkboxes shown only in edit mode. Selection is stored in the group and item objects
 * themselves. Tapping a group's checkbox flips the group, copies the new value into all its
 * children, notifies the optional CheckChangeListener and then redraws. Each child's state text
 * comes from asking the downloader whether that video is running now, not from the stored status.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.bean.DownloadItem;
import com.obdera.chinalawedu.phone.course.ui.CheckChangeListener;
import com.obdera.download.down.Downloader;
import com.obdera.frame.widget.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载列表：一组一个课件，组下是它未下载完的视频，显示下载中（百分比）或已暂停；
 * 编辑状态下组和视频前显示选中框，点组的选中框选中或取消这一组。
 */
public class DownloadGroupAdapter extends GroupListAdapter<DownloadGroup, DownloadItem> {
	private final Context context;
	private final Downloader downloader;
	/**
	 * Not final, so edit mode can be switched; setEditMode does not redraw, so visible rows keep
	 * the old checkbox visibility until the next notifyDataSetChanged.
	 */
	private boolean editMode;
	private CheckChangeListener checkListener;

	public DownloadGroupAdapter(Context context, ArrayList<DownloadGroup> groups, Downloader downloader,
			boolean editMode) {
		super(groups);
		this.context = context;
		this.downloader = downloader;
		this.editMode = editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setCheckListener(CheckChangeListener checkListener) {
		this.checkListener = checkListener;
	}

	@Override
	protected List<DownloadItem> getChildren(DownloadGroup group) {
		// Returns the group's own list, so the items whose selection changes here are the same
		// objects the caller holds.
		return group.getItems();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.downloading_group_item, parent, false);
		}
		final DownloadGroup group = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.downloading_group_name)).setText(group.getTitle());
		ImageView check = (ImageView) convertView.findViewById(R.id.downloading_group_check);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setImageResource(group.isSelected() ? R.drawable.checkbox_selected : R.drawable.checkbox_unselected);
		// A new listener is set on every bind because rows are recycled: the captured group must
		// be the one at this position, not whichever group the view showed before.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: for a group with three unselected items, one tap selects the group and
				// all three items, and a second tap clears all four.
				boolean selected = !group.isSelected();
				group.setSelected(selected);
				for (DownloadItem item : group.getItems()) {
					item.setSelected(selected);
				}
				if (checkListener != null) {
					checkListener.onCheckChanged();
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.downloading_child_item, parent, false);
		}
		DownloadItem item = groups.get(groupPosition).getItems().get(childPosition);
		((TextView) convertView.findViewById(R.id.downloading_name)).setText(item.getName());
		// A video reads "下载中" only while the downloader reports it running, and "已暂停" otherwise;
		// with no downloader every row reads paused. For example, 40 percent and not running gives
		// "已暂停 40%".
		boolean running = downloader != null && downloader.isDownloading(item.getCwareId(), item.getVideoId());
		((TextView) convertView.findViewById(R.id.downloading_state)).setText(
				(running ? "下载中 " : "已暂停 ") + item.getPercent() + "%");
		ImageView check = (ImageView) convertView.findViewById(R.id.downloading_check);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setImageResource(item.isSelected() ? R.drawable.checkbox_selected : R.drawable.checkbox_unselected);
		return convertView;
	}
}
