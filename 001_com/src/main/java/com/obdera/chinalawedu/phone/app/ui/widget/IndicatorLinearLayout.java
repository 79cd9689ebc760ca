/*
 * Builds a row of equal-width title tabs from a ViewPager's adapter. Tapping a tab switches to its
 * page. A page-change listener recolours the tabs through select, so the highlight follows swipes
 * as well as taps.
 */
package com.obdera.chinalawedu.phone.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 翻页的指示条：每页一个标签（页的标题），点标签翻到那页，当前页的标签高亮
 */
public class IndicatorLinearLayout extends LinearLayout {

	public IndicatorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(final ViewPager pager) {
		// Old tabs are cleared first; the pager must already have an adapter, since getAdapter is
		// used without a check.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 16, 0, 16);
			final int page = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 shares the row equally among all tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Keeps the highlight in step whether the page changes by swipe or by setCurrentItem.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The starting page fires no selection event, so it is highlighted directly here.
		select(pager.getCurrentItem());
	}

	/**
	 * Gives the tab at position the highlight colour and every other tab dark gray; an
	 * out-of-range position leaves all tabs gray.
	 */
	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
		}
	}
}
