package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview, not served): a plain ListView
 * with the members the app calls. Rows are not swiped open; the row's action buttons stay visible.
 */
public class SwipeListView extends ListView {
	private float offsetRight;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** how far a row would open to the right (px); kept only */
	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}
}
