/*
 * Abstract panel: subclasses supply the content view and the current index, while getTopBar and
 * createView only forward to getIndicatorView and getContentView.
 */
package com.obdera.chinalawedu.phone.faq.indicator;

import android.view.View;

/** 科目标签加分页的面板 */
public abstract class IndicatorAdapter {

	/** 整个面板 */
	public abstract View getContentView();

	/** 单独的一行科目标签（错题集、收藏题的面板有）；没有单独标签行的面板为 null */
	public View getIndicatorView() {
		return null;
	}

	/** 面板顶上的标签行（同 getIndicatorView） */
	public View getTopBar() {
		return getIndicatorView();
	}

	/** 当前显示的页 */
	public abstract int getCurrentIndex();

	/** 同 getContentView（资讯页用） */
	public View createView() {
		return getContentView();
	}
}
