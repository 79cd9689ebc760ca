/*
 * List adapter base that holds an item list and an inflater taken from the activity. Subclasses
 * supply only getView.
 */
package com.obdera.chinaacc.phone.shopping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {
	protected List<T> items;
	public LayoutInflater inflater;
	public Activity activity;

	public BaseItemAdapter(Activity activity) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the view shows no rows before setItems.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show only after another setItems or
	 * notifyDataSetChanged.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
