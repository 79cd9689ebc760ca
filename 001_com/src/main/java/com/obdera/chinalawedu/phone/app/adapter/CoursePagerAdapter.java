/*
 * Fragment pager over an ordered list of PagerItem. addPage appends an item and calls
 * notifyDataSetChanged so the ViewPager picks up the new count. getItem returns the fragment
 * stored in the item, and getPageTitle gives the indicator its title.
 */
package com.obdera.chinalawedu.phone.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页的翻页：每页一个 Fragment，标题给指示条
 */
public class CoursePagerAdapter extends FragmentPagerAdapter {

	/** 一页：标题、页面和交给页面的参数 */
	public static class PagerItem {
		final String title;
		final Fragment fragment;

		public PagerItem(String title, Fragment fragment, Bundle args) {
			this.title = title;
			this.fragment = fragment;
			// Arguments are attached when the item is built, so the fragment must not be active
			// yet. setArguments on an active fragment throws IllegalStateException.
			fragment.setArguments(args);
		}
	}

	private final List<PagerItem> pages = new ArrayList<PagerItem>();

	public CoursePagerAdapter(FragmentActivity activity, FragmentManager manager) {
		super(manager);
	}

	public void addPage(PagerItem item) {
		pages.add(item);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Always hands back the same instance for a position, never a new one.
		return pages.get(position).fragment;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).title;
	}
}
