/*
 * Base for one tab's page. It keeps the context and the IndicatorItem it was created for, and
 * subclasses build the page from them in getView.
 */
package com.obdera.chinaacc.phone.faq.indicator;

import android.content.Context;
import android.view.View;

/**
 * 指示条一个标签下的页面
 */
public abstract class IndicatorAdapter {

	protected final Context context;
	protected final IndicatorItem item;

	public IndicatorAdapter(Context context, IndicatorItem item) {
		this.context = context;
		this.item = item;
	}

	/** 这一页的视图 */
	public abstract View getView();
}
