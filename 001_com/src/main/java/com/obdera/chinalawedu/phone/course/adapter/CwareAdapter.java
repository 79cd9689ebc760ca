/*
 * Draws each CwareItem as a padded TextView and colors every row from one shared cached flag: gray
 * while the list shows cached data, black once it holds fresh rows.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件列表：每行“【标签】课件名(备注)”。缓存的行（setCached(true)）用灰字，直到服务器的结果替换它们。
 */
public class CwareAdapter extends ItemsAdapter<CwareItem> {
	/**
	 * One flag covers the whole list, not single rows, and getView reads it on every bind.
	 */
	private boolean cached;

	public CwareAdapter(List<CwareItem> items) {
		// A null list becomes an empty one, so getView and the item count never see null.
		super(items == null ? new ArrayList<CwareItem>() : items);
	}

	/**
	 * Changes no rows by itself; the new color appears only after the next redraw, such as a
	 * load() call.
	 */
	public void setCached(boolean cached) {
		this.cached = cached;
	}

	/** 载入行：这里的行已在手上，只刷新显示；子类从服务器取 */
	public void load() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		CwareItem item = items.get(position);
		view.setPadding(24, 24, 24, 24);
		view.setText("【" + item.getLabel() + "】" + item.getName() + "(" + item.getNote() + ")");
		view.setTextColor(cached ? Color.GRAY : Color.BLACK);
		return view;
	}
}
