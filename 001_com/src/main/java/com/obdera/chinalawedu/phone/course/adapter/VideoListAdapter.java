/*
 * Fills player_video_item rows from a list that mixes chapter titles with DownloadedVideo items;
 * video rows are indented and get a state label, while title rows sit flush and are disabled.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 播放页的视频列表：视频一行（标题，已下载/免费标记），列表中夹着的章节标题单独一行且不可点。
 */
public class VideoListAdapter extends ItemsAdapter<Object> {
	private final Context context;

	public VideoListAdapter(Context context, List videos) {
		super(videos);
		this.context = context;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only video rows can be clicked; chapter titles cannot.
		return getItem(position) instanceof DownloadedVideo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.player_video_item, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.player_video_item_title);
		TextView state = (TextView) view.findViewById(R.id.player_video_item_state);
		Object item = getItem(position);
		if (item instanceof DownloadedVideo) {
			DownloadedVideo video = (DownloadedVideo) item;
			title.setText(video.getName());
			title.setPadding(24, 0, 0, 0);
			// Downloaded takes precedence over free, so a free video that is already downloaded
			// shows only the downloaded label.
			if (video.getDownloadStatus() == 1) {
				state.setText(R.string.player_downloaded);
			} else if ("1".equals(video.getFreeFlag())) {
				state.setText(R.string.player_free);
			} else {
				// Clearing the label and resetting the padding in every branch keeps a recycled
				// row from showing the previous item's state or indent.
				state.setText("");
			}
		} else {
			title.setText(String.valueOf(item));
			title.setPadding(0, 0, 0, 0);
			state.setText("");
		}
		return view;
	}
}
