/*
 * Renders a mixed list in which String elements are gray chapter headers and DownloadedVideo
 * elements are white, clickable video rows tagged free or downloaded. The downloaded tag is looked
 * up in the download table through CourseDownloadDao on every bind.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;

/**
 * 章节列表：String 为章的标题行，DownloadedVideo 为一个视频（免费的标“免费”，下载完的标“已下载”）。
 */
public class VideoAdapter extends ItemsAdapter<Object> {
	private final Context context;
	private final String cwareId;
	private final String cwId;

	public VideoAdapter(Context context, ArrayList data, String cwareId, String cwId) {
		super(data);
		this.context = context;
		this.cwareId = cwareId;
		this.cwId = cwId;
	}

	/**
	 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged for
	 * the list to redraw.
	 */
	public void setData(ArrayList data) {
		items = data;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are disabled, so taps reach only video rows.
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
			// Both tags can appear together, for example "Lesson 1  免费  已下载"; only a flag of
			// exactly "1" counts as free.
			if ("1".equals(video.getFreeFlag())) {
				text += "  免费";
			}
			if (CourseDownloadDao.isDownloaded(cwareId, video.getVideoId())) {
				text += "  已下载";
			}
			view.setText(text);
			// The background is set in both branches because a recycled view may last have shown a
			// header or a video row.
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setText(String.valueOf(item));
			view.setBackgroundColor(Color.LTGRAY);
		}
		return view;
	}
}
