package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import java.util.List;

/**
 * 已下载列表：章名（String）一行，视频一行；编辑状态下视频行显示选中框。行的顺序与列表相同。
 */
public class DownloadEndAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final boolean editMode;

	public DownloadEndAdapter(Context context, List items, boolean editMode) {
		this.context = context;
		this.items = items;
		this.editMode = editMode;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.download_end_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.download_end_name);
		ImageView check = (ImageView) convertView.findViewById(R.id.download_end_check);
		Object item = items.get(position);
		if (item instanceof DownloadedVideo) {
			DownloadedVideo video = (DownloadedVideo) item;
			name.setText(video.getName());
			check.setVisibility(editMode ? View.VISIBLE : View.GONE);
			check.setImageResource(video.isSelected() ? R.drawable.checkbox_selected
					: R.drawable.checkbox_unselected);
		} else {
			name.setText(item == null ? "" : item.toString());
			check.setVisibility(View.GONE);
		}
		return convertView;
	}
}
