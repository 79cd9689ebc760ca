/*
 * Builds a screen with a tab bar above a ViewPager. loadData first lets the subclass fill
 * indicators through loadIndicators, then showIndicators turns each IndicatorItem into a tab
 * TextView and a page view taken from createAdapter. Tapping tab i pages the pager to index i, so
 * the order of indicators fixes both the tab order and the page order. findViews must bind the
 * title, bar, pager and empty view from the shared layout before loadData runs. hideIndicator and
 * showEmptyView let subclasses change visibility afterwards.
 */
package com.obdera.chinaacc.phone.faq.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorItem;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.adapter.GuidePagerAdapter;
import com.obdera.frame.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签指示条加分页的界面：子类给出标签（loadIndicators）和每个标签的页面（createAdapter）
 */
public abstract class BaseIndicatorAcitivty extends BaseActivity {

	/**
	 * Filled by loadIndicators and read by showIndicators. Changes made after loadData appear only
	 * if loadData runs again.
	 */
	protected List<IndicatorItem> indicators = new ArrayList<IndicatorItem>();
	protected ViewPager indicatorPager;
	protected LinearLayout indicatorBar;
	protected TextView emptyView;

	@Override
	protected void initContentView() {
		setContentView(R.layout.chinaacc_indicator_activity);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.indicator_bar_title)).setText(getTitleText());
		indicatorBar = (LinearLayout) findViewById(R.id.indicator_bar);
		indicatorPager = (ViewPager) findViewById(R.id.indicator_pager);
		emptyView = (TextView) findViewById(R.id.indicator_empty);
	}

	@Override
	protected void loadData() {
		loadIndicators();
		showIndicators();
	}

	/** 每个标签一个按钮和一页，点标签翻到那一页 */
	private void showIndicators() {
		// Clearing first stops tabs from piling up when loadData runs more than once.
		indicatorBar.removeAllViews();
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < indicators.size(); i++) {
			IndicatorItem item = indicators.get(i);
			pages.add(createAdapter(this, item).getView());
			TextView tab = new TextView(this);
			tab.setText(item.getTitle());
			tab.setPadding(20, 10, 20, 10);
			// Copied into a final local so each click listener keeps its own index, e.g. the third
			// tab always pages to 2.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					indicatorPager.setCurrentItem(position);
				}
			});
			indicatorBar.addView(tab);
		}
		// Set after the loop so the adapter gets the full page list. With no indicators the pager
		// is given an empty adapter.
		indicatorPager.setAdapter(new GuidePagerAdapter(pages));
	}

	protected void hideIndicator() {
		indicatorBar.setVisibility(View.GONE);
	}

	protected void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
	}

	protected abstract String getTitleText();

	protected abstract IndicatorAdapter createAdapter(Context context, IndicatorItem item);

	/** 填 indicators */
	protected abstract void loadIndicators();
}
