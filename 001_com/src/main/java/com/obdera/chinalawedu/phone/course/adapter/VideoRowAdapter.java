package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import java.util.List;

/** 标题（String）一行、视频一行的列表；视频行的附加控件（状态、选中框）由子类填，标题行上隐藏 */
abstract class VideoRowAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final int layout;
	private final int nameId;
	private final int extraId;

	VideoRowAdapter(Context context, List items, int layout, int nameId, int extraId) {
		this.context = context;
		this.items = items;
		this.layout = layout;
		this.nameId = nameId;
		this.extraId = extraId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
			name.setText(item == null ? "" : item.toString());
			extra.setVisibility(View.GONE);
		}
		return convertView;
	}

	abstract void showVideo(View extra, DownloadedVideo video);
}
