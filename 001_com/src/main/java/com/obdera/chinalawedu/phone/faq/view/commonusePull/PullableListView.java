/*
 * A ListView that answers Pullable from its own scroll position. An empty list allows both pulls.
 * Otherwise a pull down needs the first row fully shown at the top, and a pull up needs the last
 * row shown within the view's measured height.
 */
package com.obdera.chinalawedu.phone.faq.view.commonusePull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 可下拉、上拉的ListView：到顶可下拉，到底可上拉，空列表两样都可以 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// Child 0 is the first visible row, and a top of 0 or more means nothing of it is scrolled
		// above the view.
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		// Child indexes count from the first visible position, so this difference picks the last
		// visible row.
		android.view.View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getMeasuredHeight();
	}
}
