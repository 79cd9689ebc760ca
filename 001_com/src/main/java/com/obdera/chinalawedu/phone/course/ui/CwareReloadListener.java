/*
 * Click listener that delegates to its own CwareRefreshListener, so reload and pull-down follow
 * one path.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;

/** 空列表页上的“重新加载”：同下拉刷新 */
public class CwareReloadListener implements View.OnClickListener {
	private final CwareRefreshListener refresh;

	CwareReloadListener(CwareActivity activity) {
		refresh = new CwareRefreshListener(activity);
	}

	@Override
	public void onClick(View v) {
		refresh.onRefresh();
	}
}
