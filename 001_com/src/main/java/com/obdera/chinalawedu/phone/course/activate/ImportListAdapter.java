package com.obdera.chinalawedu.phone.course.activate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.entity.CwareImportItem;

import java.util.List;

/**
 * 已从电脑客户端导入的课件视频列表（每行：课件编号 / 视频编号）
 */
public class ImportListAdapter extends BaseAdapter {
	private final Context context;
	private final List<CwareImportItem> items;

	public ImportListAdapter(Context context, List<CwareImportItem> items) {
		this.context = context;
		this.items = items;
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
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CwareImportItem item = items.get(position);
		view.setText(item.getCwareId() + " / " + item.getVideoId());
		return view;
	}
}
