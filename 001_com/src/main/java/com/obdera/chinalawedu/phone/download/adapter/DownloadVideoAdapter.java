/*
 * Shows a mixed list: String items are grey chapter headers, and Video items are rows with an
 * optional selection mark and a status. Download progress comes from outside as a list of row
 * positions, and refresh replaces that list before redrawing.
 */
package com.obdera.chinalawedu.phone.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.Video;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧的下载列表：章名（String）和视频行。视频行显示名称和下载状态（已下载、下载中 N%、正在解压、暂停、未下载），
 * 编辑模式下前面标出是否选中。
 */
public class DownloadVideoAdapter extends ItemsAdapter<Object> {
	private final Context context;
	/**
	 * These are positions in this adapter's list, with headers counted, not video indexes.
	 * contains scans the list for every row drawn.
	 */
	private List<Integer> downloadingIndexes;
	/**
	 * Public and read on every getView, so a change shows only after the list is redrawn.
	 */
	public boolean editMode;

	public DownloadVideoAdapter(Context context, ArrayList videos, List<Integer> downloadingIndexes, boolean editMode) {
		super(videos);
		this.context = context;
		this.downloadingIndexes = downloadingIndexes;
		this.editMode = editMode;
	}

	public void refresh(List<Integer> downloadingIndexes) {
		this.downloadingIndexes = downloadingIndexes;
		notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(24, 20, 24, 20);
		Object item = items.get(position);
		// Header rows return early with a grey background. Video rows reset the background below,
		// because a recycled view may have been a header.
		if (item instanceof String) {
			view.setBackgroundColor(Color.LTGRAY);
			view.setText((String) item);
			return view;
		}
		view.setBackgroundColor(Color.TRANSPARENT);
		Video video = (Video) item;
		// The mark appears only in edit mode: "[√] " when selected, "[ ] " otherwise.
		String mark = editMode ? (video.isSelected() ? "[√] " : "[ ] ") : "";
		view.setText(mark + video.getName() + "  " + statusText(video, downloadingIndexes.contains(position)));
		return view;
	}

	/**
	 * Checks run in a fixed order: status 1 (downloaded) comes before unzipping, unzipping before
	 * downloading, and downloading before status 4 (paused). For example, a video with status 4
	 * whose position is still in the downloading list shows "下载中 N%".
	 */
	static String statusText(Video video, boolean downloading) {
		if (video.getDownloadStatus() == 1) {
			return "已下载";
		}
		if (video.isUnzipping()) {
			return "正在解压";
		}
		if (downloading) {
			return "下载中 " + video.getPercent() + "%";
		}
		if (video.getDownloadStatus() == 4) {
			return "暂停";
		}
		return "未下载";
	}
}
