/*
 * Builds a vertical layout with a row of equal-width subject tabs over a ViewPager that holds one
 * page per adapter. Tab clicks move the pager and page changes recolor the tabs, so both stay in
 * step through markTab. Tabs come from items and pages from pages, so the two lists should line up
 * by index.
 */
package com.obdera.chinalawedu.phone.faq.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.indicator.IndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

/** 一行科目标签，下面每个科目一页，点标签或左右滑动切换 */
public class IndicatorLayout extends IndicatorAdapter {

	private final LinearLayout contentView;
	private final LinearLayout tabRow;
	private final ViewPager pager;
	private final List<TextView> tabs = new ArrayList<TextView>();

	public IndicatorLayout(Context context, BaseIndicatorAcitivty activity, final ArrayList<BaseQuestionAdapter> pages,
			List<CourseIndicatorItem> items) {
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		tabRow = new LinearLayout(context);
		contentView.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		pager = new ViewPager(context);
		// The pager saves and restores its position by view id, so it gets a unique one here.
		pager.setId(View.generateViewId());
		// Height 0 with weight 1 lets the pager take all the height the tab row leaves.
		contentView.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		for (int i = 0; i < items.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(items.get(i).getSubjectName());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 16, 0, 16);
			// Copied to a final local so each click listener keeps its own index.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly: three subjects get a third each.
			tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself is the key object, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position).getView();
				// Page views outlive the pager's items and may still be attached from an earlier
				// call, so they are detached first; adding a view that has a parent throws
				// IllegalStateException.
				if (page.getParent() != null) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; the page object keeps it for the next instantiateItem.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		// Marks the first tab at start, since onPageSelected does not fire for the initial page.
		markTab(0);
	}

	private void markTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == position ? Color.parseColor("#1E88E5") : Color.DKGRAY);
		}
	}

	/** 科目标签那一行 */
	protected View getTabRow() {
		return tabRow;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public int getCurrentIndex() {
		return pager.getCurrentItem();
	}
}
