/*
 * Binds the course home layout's title bar, buttons and content container through the inject
 * annotations. It gives HomeMainActivity methods to swap the content and change the title.
 * createView hides the left button, and isBackEnabled returns false.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.chinalawedu.phone.user.view.LayoutInject;
import com.obdera.chinalawedu.phone.user.view.ViewInject;

/**
 * 课程首页的界面：标题栏（标题和右按钮，没有返回键）和下面放页面内容的 container。
 */
@LayoutInject(layout = R.layout.course_home_main)
public class TitleView extends ActivityView {
	@ViewInject(id = R.id.courseTitleBar)
	View titleBar;
	@ViewInject(id = R.id.leftButton)
	View leftButton;
	@ViewInject(id = R.id.rightButton)
	TextView rightButton;
	@ViewInject(id = R.id.titlebarTextView)
	TextView titleText;
	@ViewInject(id = R.id.courseContainer)
	FrameLayout container;

	@Override
	public View createView(Context context) {
		// super.createView must run first, because leftButton is only usable after it has bound
		// the views.
		View view = super.createView(context);
		leftButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected boolean isBackEnabled() {
		return false;
	}

	public FrameLayout getContainer() {
		return container;
	}

	/** 右按钮的点击 */
	public void setOnClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	public void setTitleVisible(boolean visible) {
		titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void clearContent() {
		container.removeAllViews();
	}

	/** 放进内容（先从原来的父布局里拿出来） */
	public void setContent(View content) {
		// A view attached elsewhere is detached first, since addView throws for a child that still
		// has a parent.
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		container.addView(content);
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setRightText(String text) {
		rightButton.setText(text);
	}
}
