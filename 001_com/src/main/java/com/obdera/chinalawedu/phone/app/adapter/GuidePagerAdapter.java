/*
 * Pager adapter over a fixed list of ready-made views. instantiateItem adds the view to the
 * container and returns the view itself as the page key, which isViewFromObject matches by
 * identity. destroyItem removes the view again. The views stay in the list, so a page keeps its
 * state when it comes back.
 */
package com.obdera.chinalawedu.phone.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的页面
 */
public class GuidePagerAdapter extends PagerAdapter {

	private final List<View> pages;

	public GuidePagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so this depends on destroyItem having removed the view
		// before it is added again.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
