/*
 * Home-menu list adapter. It inflates home_menu_item only when no recycled row is passed, then
 * sets the row's icon and title from the MenuItem2 at that position. items is the list held by
 * ItemsAdapter.
 */
package com.obdera.chinalawedu.phone.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.data.MenuItem2;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;

/**
 * 首页菜单列表：每行一个图标和标题。
 */
public class MenuAdapter extends ItemsAdapter<MenuItem2> {

	private final Activity activity;

	public MenuAdapter(Activity activity, ArrayList<MenuItem2> items) {
		super(items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the list's layout params without attaching
			// it. The ListView attaches the returned view itself.
			convertView = activity.getLayoutInflater().inflate(R.layout.home_menu_item, parent, false);
		}
		// A recycled row still shows its old content, so both the icon and the title are
		// overwritten on every call.
		MenuItem2 item = items.get(position);
		((ImageView) convertView.findViewById(R.id.menuIcon)).setImageResource(item.getIconRes());
		((TextView) convertView.findViewById(R.id.menuTitle)).setText(item.getTitle());
		return convertView;
	}
}
