/*
 * Base list adapter that wraps a list of rows and leaves only getView to subclasses.
 */
package com.obdera.frame.widget;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表的适配器：持有行的列表（null 时为空），getCount/getItem/getItemId 由这里给出，子类只写 getView
 */
public abstract class ItemsAdapter<T> extends BaseAdapter {
	protected List<T> items;

	protected ItemsAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		// With a null list getCount is 0, so the view asks for no item here.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
