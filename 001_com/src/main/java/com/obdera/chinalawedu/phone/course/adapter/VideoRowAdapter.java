/*
 * Base for the two download lists: it inflates the given layout and sets the name view on every
 * row. For DownloadedVideo rows it passes the extra view to the subclass's showVideo; on any other
 * row it hides that view. Subclasses supply the layout and the two view ids.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/** 标题（String）一行、视频一行的列表；视频行的附加控件（状态、选中框）由子类填，标题行上隐藏 */
abstract class VideoRowAdapter extends ItemsAdapter<Object> {
	private final Context context;
	private final int layout;
	private final int nameId;
	private final int extraId;

	VideoRowAdapter(Context context, List items, int layout, int nameId, int extraId) {
		super(items);
		this.context = context;
		this.layout = layout;
		this.nameId = nameId;
		this.extraId = extraId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(nameId);
		View extra = convertView.findViewById(extraId);
		Object item = items.get(position);
		if (item instanceof DownloadedVideo) {
			DownloadedVideo video = (DownloadedVideo) item;
			name.setText(video.getName());
			showVideo(extra, video);
		} else {
			// Elements that are not videos show their text, a null element shows blank, and the
			// extra view is hidden.
			name.setText(item == null ? "" : item.toString());
			extra.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Called only for video rows; because a recycled view may arrive with the extra view hidden,
	 * implementations must set its visibility each time.
	 */
	abstract void showVideo(View extra, DownloadedVideo video);
}
