/*
 * Shows downloaded videos through VideoRowAdapter and turns the extra view into a checkbox image;
 * the image follows each video's selected flag and appears only in edit mode.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import java.util.List;

/**
 * 已下载列表：章名（String）一行，视频一行；编辑状态下视频行显示选中框。行的顺序与列表相同。
 */
public class DownloadEndAdapter extends VideoRowAdapter {
	/**
	 * Set once at construction, so switching edit mode needs a new adapter.
	 */
	private final boolean editMode;

	public DownloadEndAdapter(Context context, List items, boolean editMode) {
		super(context, items, R.layout.download_end_item, R.id.download_end_name, R.id.download_end_check);
		this.editMode = editMode;
	}

	@Override
	void showVideo(View check, DownloadedVideo video) {
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		((ImageView) check).setImageResource(video.isSelected() ? R.drawable.checkbox_selected
				: R.drawable.checkbox_unselected);
	}
}
