package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.download.down.Downloader;

import java.util.List;

/**
 * 下载页的列表：模块标题（String）一行，视频一行，视频行显示下载状态：未下载、下载中（百分比）、
 * 已暂停、下载超时、已下载。正在下载与否问下载器。
 */
public class CwarePackageActivityAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final Downloader downloader;

	public CwarePackageActivityAdapter(Context context, List items, Downloader downloader) {
		this.context = context;
		this.items = items;
		this.downloader = downloader;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.download_video_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.download_video_name);
		TextView state = (TextView) convertView.findViewById(R.id.download_video_state);
		Object item = items.get(position);
		if (item instanceof DownloadedVideo) {
			DownloadedVideo video = (DownloadedVideo) item;
			name.setText(video.getName());
			state.setVisibility(View.VISIBLE);
			state.setText(stateText(video));
		} else {
			name.setText(item == null ? "" : item.toString());
			state.setVisibility(View.GONE);
		}
		return convertView;
	}

	private String stateText(DownloadedVideo video) {
		int status = video.getDownloadStatus();
		if (status == 1) {
			return "已下载";
		}
		if (downloader != null && downloader.isDownloading(video.getCwareId(), video.getVideoId())) {
			return "下载中 " + video.getPercent() + "%";
		}
		if (status == 3) {
			return "下载超时";
		}
		if (status > 1) {
			return "已暂停 " + video.getPercent() + "%";
		}
		return "未下载";
	}
}
