/*
 * Keeps news items in its own list, filled from the constructor argument, and binds each item to a
 * row with the title and "category  time". updateData either replaces or appends items and then
 * notifies the list.
 */
package com.obdera.chinalawedu.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表：标题、栏目和时间。刷新时换掉全部，加载下一页时接在后面。
 */
public class NewsAdapter extends BaseAdapter {
	private final Context context;
	private final String uid;
	/**
	 * A raw, public list. getView casts each element to News, so anything else placed here fails
	 * when its row is drawn.
	 */
	public List newsList = new ArrayList();

	@SuppressWarnings("unchecked")
	public NewsAdapter(Context context, String uid, List news) {
		this.context = context;
		this.uid = uid;
		newsList.addAll(news);
	}

	@SuppressWarnings("unchecked")
	public void updateData(List news, boolean refreshing) {
		// A refresh clears the list first. Loading the next page keeps the existing items, so 20
		// items plus a page of 20 give 40.
		if (refreshing) {
			newsList.clear();
		}
		newsList.addAll(news);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
		}
		com.obdera.chinalawedu.phone.user.entity.News news = (com.obdera.chinalawedu.phone.user.entity.News) newsList.get(position);
		((TextView) convertView.findViewById(R.id.news_item_title)).setText(news.getTitle());
		((TextView) convertView.findViewById(R.id.news_item_info)).setText(news.getCategory() + "  " + news.getTime());
		return convertView;
	}
}
