/*
 * Wraps another BaseAdapter, passing through its data and change notices, and slides each newly
 * reached row up from half the list's height.
 */
package com.obdera.chinalawedu.phone.faq.view.anim;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;

/** 包住一个列表适配器：新出现的项从下方滑入 */
public class BottomInAnimationAdapter extends BaseAdapter {

	private final BaseAdapter adapter;
	private ListView listView;
	/**
	 * Highest position animated so far. It is never reset, so scrolling back shows no animation,
	 * and after the data changes only rows past the old maximum animate.
	 */
	private int lastAnimated = -1;

	public BottomInAnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		// setListView must be called first, or nothing animates. Example: with a list 800 px high,
		// a row starts 400 px lower and moves up over 300 ms.
		if (listView != null && position > lastAnimated) {
			lastAnimated = position;
			TranslateAnimation in = new TranslateAnimation(0, 0, listView.getHeight() / 2f, 0);
			in.setDuration(300);
			view.startAnimation(in);
		}
		return view;
	}
}
