/*
 * List adapter over directory names for PathActivity. Each row shows a name and a select button
 * whose listener is a PathSelectListener bound to that name. Taps on the row itself go to the
 * list's item click listener, not to anything set here.
 */
package com.obdera.chinalawedu.phone.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.PathActivity;
import com.obdera.chinalawedu.phone.app.ui.PathSelectListener;

import java.util.List;

/**
 * 存储路径列表：每行是目录名和“选择”按钮；点行本身进入目录（PathItemClickListener），点按钮选定它
 */
public class PathAdapter extends BaseAdapter {
	private final PathActivity activity;
	private final List<String> names;

	public PathAdapter(PathActivity activity, List<String> names) {
		this.activity = activity;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids match items only while the list stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.path_item, parent, false);
		String name = names.get(position);
		((TextView) view.findViewById(R.id.path_name)).setText(name);
		// The listener is replaced each time the row is bound, so a recycled row selects the name
		// it now shows.
		view.findViewById(R.id.path_select).setOnClickListener(new PathSelectListener(activity, name));
		return view;
	}
}
