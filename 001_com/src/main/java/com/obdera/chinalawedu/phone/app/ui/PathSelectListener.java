/*
 * Each list row gets its own instance holding that row's name; a click hands the name to
 * selectPath, first emptying currentPath when the root list is showing.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 目录行的“选择”按钮：选定这个目录。根目录列表里的是完整路径，所以先清掉上次浏览留下的 currentPath。
 */
public class PathSelectListener implements View.OnClickListener {
	private final PathActivity activity;
	private final String name;

	public PathSelectListener(PathActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		if (activity.level == 0) {
			activity.currentPath = "";
		}
		activity.selectPath(name);
	}
}
