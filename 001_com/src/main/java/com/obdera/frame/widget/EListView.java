/*
 * Expandable list that shows a one-line refresh header and forwards pull gestures to a listener.
 * pullToRefresh shows the header, then calls onRefresh. The page ends the refresh with stopRefresh
 * or refreshComplete, which hide the header again. pullToLoad only calls onLoadMore.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 可下拉刷新的分组列表（同 XListView）：头部第 0 行在刷新中显示提示；用户下拉（pullToRefresh）时
 * 通知监听者，加载完后页面调用 stopRefresh / refreshComplete。
 */
public class EListView extends ExpandableListView {

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private RefreshListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private TextView headerText;

	public EListView(Context context) {
		super(context);
		// Both constructors take the header text from XListView.initHeader, so headerText is set
		// before any refresh call.
		headerText = XListView.initHeader(this, context);
	}

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = XListView.initHeader(this, context);
	}

	public void setPullRefreshEnable(boolean enable) {
		// Takes effect on the next pull; a header already showing stays visible until stopRefresh.
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setRefreshListener(RefreshListener listener, String uid, String key) {
		// Replaces any earlier listener; null turns both pull callbacks off.
		this.listener = listener;
	}

	public void startRefresh() {
		headerText.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		headerText.setVisibility(View.GONE);
	}

	public void refreshComplete() {
		stopRefresh();
	}

	/** 用户下拉：开着下拉刷新时进入刷新并通知监听者 */
	public void pullToRefresh() {
		// With refresh off or no listener, the header keeps its state and nothing is called.
		if (pullRefreshEnable && listener != null) {
			startRefresh();
			listener.onRefresh();
		}
	}

	/** 用户上拉到底：开着加载更多时通知监听者 */
	public void pullToLoad() {
		if (pullLoadEnable && listener != null) {
			listener.onLoadMore();
		}
	}
}
