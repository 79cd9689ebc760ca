/*
 * Lets an ExpandableListView act as the Pullable content of PullToRefreshLayout. It reports
 * whether the list is scrolled to its top or bottom edge, or is empty, so the layout knows when a
 * drag should pull the header or footer instead of scrolling.
 */
package com.obdera.chinalawedu.phone.faq.view.commonusePull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉、上拉的ExpandableListView
 *
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

	public PullableExpandableListView(Context context) {
		super(context);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// Pulling down is allowed when there are no items, or when position 0 is shown and its top
		// edge is not above the list's top.
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= 0) {
            /*
             * 滑到ListView的顶部了
             */
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		// Adapter positions are turned into child indexes by subtracting the first visible
		// position. If positions 10 to 14 are visible, the last item is child 4, and its bottom
		// must sit within the list's measured height.
		if (getCount() == 0) {
			// 没有item的时候也可以上拉加载
			return true;
		} else if (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
				&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
        /*
         * 滑到底部了
         */
        {
			return true;
		} else
			return false;
	}

}
