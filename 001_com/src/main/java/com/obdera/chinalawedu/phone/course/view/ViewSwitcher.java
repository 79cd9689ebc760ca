/*
 * Keeps one FrameLayout as the home content area and remembers which user it was built for.
 * Callers check needsRefresh before reusing it, and refresh both empties it and records the
 * current user.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.course.ui.HomeMainActivity;

/**
 * 未登录时课程首页的内容区：放选课界面或空界面之一。建好后换了用户（登录、退出）就要刷新：清空内容。
 */
public class ViewSwitcher {
	private final FrameLayout content;
	private String userId;

	public ViewSwitcher(HomeMainActivity activity) {
		content = new FrameLayout(activity);
		userId = PageExtra.getUserId();
	}

	public boolean needsRefresh() {
		// String.valueOf turns null into "null", so the check never throws and a null id on both
		// sides counts as no change.
		return !String.valueOf(PageExtra.getUserId()).equals(String.valueOf(userId));
	}

	public void refresh() {
		content.removeAllViews();
		userId = PageExtra.getUserId();
	}

	public View getView() {
		return content;
	}

	public ViewGroup getContentLayout() {
		return content;
	}
}
