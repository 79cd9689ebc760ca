/*
 * List adapter for the selected courses: each row uses the platform two-line layout, with the
 * course name on top and the formatted price plus an optional tip from the server below.
 */
package com.obdera.chinalawedu.phone.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.cart.CartItem;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 已选课程: 名称,价格和服务器给的选课提示
 */
public class SelectedCourseAdapter extends ItemsAdapter<CartItem> {

	private final Context context;
	private final Map<String, String> tips;

	public SelectedCourseAdapter(Context context, List<CartItem> items, Map<String, String> tips) {
		super(items);
		this.context = context;
		this.tips = tips;
	}

	public void setItems(List<CartItem> items) {
		// Replaces the list reference rather than copying it, then refreshes the list.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		CartItem item = items.get(position);
		// Tips are looked up by course id; a course with no entry shows the price alone.
		String tip = tips.get(item.getCourseId());
		// Price gets two decimals, for example 99.5 becomes "99.50", and is inserted into the
		// shopping_course_price string.
		String price = context.getString(R.string.shopping_course_price, String.format("%.2f", item.getPrice()));
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getCourseName());
		((TextView) view.findViewById(android.R.id.text2)).setText(tip == null ? price : price + "  " + tip);
		return view;
	}
}
