/*
 * Shows one adapter item at a time and rebuilds its single child on every change. A horizontal
 * fling calls flip, which goes through setSelection to show. show swaps the child, records
 * position and selectedView, and calls the switch listener. A data-set change re-shows the current
 * position without notifying the listener.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 一次显示一页的左右滑动翻页控件（按 viewflow 的用法）：setAdapter、setSelection、getSelectedView、
 * 翻页时通知 ViewSwitchListener。左滑下一页，右滑上一页。
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	/**
	 * -1 means no page has been shown yet.
	 */
	private int position = -1;
	private View selectedView;
	private ViewSwitchListener switchListener;
	private final GestureDetector detector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Redraws the current page after a data change without calling the listener; nothing
			// happens while position is -1.
			show(position, false);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// A fling with more vertical than horizontal speed is not treated as a page turn.
				if (e1 == null || Math.abs(vx) < Math.abs(vy)) {
					return false;
				}
				// A right-to-left fling moves forward one page, and a left-to-right fling moves
				// back one page.
				return flip(e2.getX() < e1.getX() ? 1 : -1);
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Position is reset so that an out-of-range initialPosition leaves -1 instead of an index
		// into the old adapter.
		position = -1;
		setSelection(initialPosition);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	/** 翻到第 position 页（越界时不动），并通知监听 */
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		show(position, true);
	}

	public int getSelectedItemPosition() {
		return position;
	}

	public View getSelectedView() {
		return selectedView;
	}

	/** 向后（1）或向前（-1）翻一页，已到头时返回 false */
	public boolean flip(int step) {
		// For example, on the last page flip(1) returns false and nothing changes.
		if (adapter == null || position + step < 0 || position + step >= adapter.getCount()) {
			return false;
		}
		setSelection(position + step);
		return true;
	}

	private void show(int newPosition, boolean notify) {
		if (adapter == null || newPosition < 0 || newPosition >= adapter.getCount()) {
			return;
		}
		position = newPosition;
		// No view is recycled: getView always receives null as convertView.
		View view = adapter.getView(newPosition, null, this);
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		selectedView = view;
		if (notify && switchListener != null) {
			switchListener.onSwitched(view, newPosition);
		}
	}

	/** 手势先交给翻页判断，再照常分发给当前页 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Always reports the event as consumed after the child has seen it.
		return true;
	}
}
