/*
 * ExpandableListView whose header slot is an empty vertical LinearLayout that grows while the user
 * drags down at the top of the list. onTouchEvent measures finger movement per move event and
 * feeds it to stretchHeader. stretchHeader enlarges the container until it is as tall as the view
 * given by setHeader, then adds that view and starts the optional animation from setHeaderAnim.
 * Scrolling away from the first item removes the header again, and every touch still reaches the
 * list's own handling.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/*** 
 * 支持下拉后，有一个header的exlv,适用于编辑列表 Header是一个LinearLayout 每次需要添加Header时都是添加到LinearLayout里面
 **/
public class PullHeaderExlv extends ExpandableListView {

	private static final String TAG = PullHeaderExlv.class.getSimpleName();

	private LinearLayout headerLayout; // 底层的Header 包裹一个LayoutParams, 应用于刷新页面时，Header和ListView一起刷新,而不是覆盖在上面使用
	private float lastY;
	private View headerView; // Header View
	private boolean headerShown;
	private Animation headerAnim;

	public PullHeaderExlv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PullHeaderExlv(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PullHeaderExlv(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		headerLayout = new LinearLayout(getContext());
		headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		addHeaderView(headerLayout);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) { // 下拉时逐步拉出Header
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getRawY();
			float offY = y - lastY;
			int yInc = (int) offY;
			// 已经到顶时
			if (getFirstVisiblePosition() == 0 && yInc >= 0) {
				if (!headerShown) {
					stretchHeader(yInc);
				}
			} else if (getFirstVisiblePosition() != 0) {
				hideHeader();
			}
			// lastY is reset on each move, so yInc is the step since the previous event. A press
			// at 500 followed by moves to 512 and 530 grows the container by 12 and then by 18.
			lastY = ev.getRawY();
			break;
		default:
			// Any other action, such as up or cancel, sets the container back to wrap content. It
			// then shrinks to its children, which is zero height if the header was never added.
			headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setHeader(View header) {
		headerView = header;
	}

	private void showHeader() {
		// The empty check keeps headerView from being added twice, since a view that already has a
		// parent cannot be added again.
		if (headerLayout.getChildCount() <= 0 && headerView != null) {
			headerLayout.addView(headerView);
		}
		headerShown = true;
	}

	private void hideHeader() {
		headerLayout.removeAllViews();
		headerShown = false;
	}

	private void stretchHeader(int yInc) { // 控制HeaderView的刷新，是否出现，是否缓慢的加载出来
		if (headerView != null) { // 如果HeaderView不为空了才执行 内部的代码块
			// A headerView that has never been laid out reports height 0, so in that case the
			// first stretch adds it at once.
			if (headerLayout.getHeight() >= headerView.getHeight()) { // 如果header的父类控件的高度已达到headerview的高度
				showHeader(); // 如果达到 则把header添加进来
				if (headerView != null && headerAnim != null) { // 如果headerView不等于null并且header动画不等于null 那么执行内部的代码块
					headerView.startAnimation(headerAnim);
				}
			} else {
				headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerLayout.getHeight() + yInc));
			}
		}

	}

	public void setHeaderAnim(Animation imageAnim) {
		headerAnim = imageAnim;
	}

}
