/*
 * Feeds a list with one plain text row per category, showing its name and tagging the row with the
 * category object so a click handler can read it back from the view.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.faq.entity.Category;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/** 分类列表：每项显示分类名，视图的 tag 为该分类 */
public class CategoryAdapter extends ItemsAdapter<Category> {

	private final Context context;

	public CategoryAdapter(Context context, List<Category> categories) {
		super(categories);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if it is a TextView, otherwise a new one is made; padding,
		// text and tag are set again on every call.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(24, 24, 24, 24);
		view.setText(getItem(position).getName());
		view.setTag(getItem(position));
		return view;
	}
}
