package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import java.util.ArrayList;

/**
 * 章节列表：String 为章的标题行，DownloadedVideo 为一个视频（免费的标“免费”，下载完的标“已下载”）。
 */
public class VideoAdapter extends BaseAdapter {
	private final Context context;
	private final String cwareId;
	private final String cwId;
	private ArrayList data;

	public VideoAdapter(Context context, ArrayList data, String cwareId, String cwId) {
		this.context = context;
		this.data = data;
		this.cwareId = cwareId;
		this.cwId = cwId;
	}

	public void setData(ArrayList data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position) instanceof DownloadedVideo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Object item = getItem(position);
		view.setPadding(24, 24, 24, 24);
		if (item instanceof DownloadedVideo) {
			DownloadedVideo video = (DownloadedVideo) item;
			String text = video.getName();
			if ("1".equals(video.getFreeFlag())) {
				text += "  免费";
			}
			if (CourseDownloadDao.isDownloaded(cwareId, video.getVideoId())) {
				text += "  已下载";
			}
			view.setText(text);
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setText(String.valueOf(item));
			view.setBackgroundColor(Color.LTGRAY);
		}
		return view;
	}
}
