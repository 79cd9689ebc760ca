/*
 * Shows each imported courseware video as one plain TextView row holding its courseware id and
 * video id; for example, courseware 12 and video 3 read "12 / 3".
 */
package com.obdera.chinalawedu.phone.course.activate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.entity.CwareImportItem;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 已从电脑客户端导入的课件视频列表（每行：课件编号 / 视频编号）
 */
public class ImportListAdapter extends ItemsAdapter<CwareImportItem> {
	private final Context context;

	public ImportListAdapter(Context context, List<CwareImportItem> items) {
		super(items);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; any other view is replaced with a
		// new one, because every row here is a bare TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CwareImportItem item = items.get(position);
		view.setText(item.getCwareId() + " / " + item.getVideoId());
		return view;
	}
}
