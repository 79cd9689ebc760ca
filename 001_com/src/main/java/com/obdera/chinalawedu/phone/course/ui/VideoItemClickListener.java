/*
 * Turns a tapped video row into currentIndex and calls onPlayClick.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

/** 点一个视频：记下位置后播放（购买检查在播放器里）；章的标题行不响应 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
	private final VideoActivity activity;

	VideoItemClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts header views, so subtracting them gives the index without headers; for
		// example, position 3 with one header is index 2.
		int index = position - activity.videoListView.getHeaderViewsCount();
		Object item = parent.getItemAtPosition(position);
		if (item instanceof DownloadedVideo) {
			activity.currentIndex = index;
			activity.onPlayClick();
		}
	}
}
