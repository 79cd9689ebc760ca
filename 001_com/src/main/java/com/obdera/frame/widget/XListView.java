/*
 * A ListView with a pull-to-refresh header whose "refreshing" text shows only while a refresh
 * runs. The page calls pullToRefresh and pullToLoad from its own gestures. Each checks its enable
 * flag and the registered listener before calling onRefresh or onLoadMore. startRefresh sets the
 * refreshing flag and header text, and stopRefresh clears them; stopLoadMore and stopLoading both
 * go through stopRefresh. After showNoMoreData, load-more callbacks are blocked until resetFooter
 * is called.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新的列表。下拉刷新和上拉加载可以分别关闭；用户下拉时（pullToRefresh）通知监听者，
 * 加载完后由页面调用 stopRefresh。
 */
public class XListView extends ListView {

	/** 下拉刷新的头部：列表的第 0 行（点击位置里要减去它），刷新中才显示提示文字 */
	private TextView headerText;

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	/** 监听者登记时带的标识（刷新时间记录的键），页面区分各自的列表 */
	private String refreshKey;

	public XListView(Context context) {
		super(context);
		// The header is the first header added, in the constructor, so it is row 0 and shifts
		// adapter positions by one.
		headerText = initHeader(this, context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = initHeader(this, context);
	}

	/** 加上下拉刷新的头部（EListView 也用），返回其中的提示 */
	static TextView initHeader(ListView list, Context context) {
		LinearLayout header = new LinearLayout(context);
		TextView headerText = new TextView(context);
		headerText.setText("正在刷新...");
		headerText.setVisibility(View.GONE);
		header.addView(headerText);
		// Passing false makes the header row unselectable, so taps on it do not produce item
		// clicks for position 0.
		list.addHeaderView(header, null, false);
		return headerText;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	/** 登记监听者，keys 连起来作为这个列表的标识 */
	public void setRefreshListener(IXListViewListener listener, String... keys) {
		this.listener = listener;
		// Keys are joined with no separator, e.g. ("a", "12") gives "a12".
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(key);
		}
		refreshKey = sb.toString();
	}

	public void setXListViewListener(IXListViewListener listener, int key) {
		setRefreshListener(listener, String.valueOf(key));
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 进入刷新状态（页面自己发起加载时调用） */
	public void startRefresh() {
		refreshing = true;
		headerText.setVisibility(View.VISIBLE);
	}

	/** 用户下拉：开着下拉刷新时进入刷新并通知监听者 */
	public void pullToRefresh() {
		// Without a listener nothing happens, not even the header text, so setRefreshListener must
		// come first.
		if (pullRefreshEnable && listener != null) {
			startRefresh();
			listener.onRefresh();
		}
	}

	/** 用户上拉到底：开着加载更多且没有标记“没有更多了”时通知监听者 */
	public void pullToLoad() {
		// noMoreData is only cleared by resetFooter, so after showNoMoreData every pull to the
		// bottom is ignored until the page resets it.
		if (pullLoadEnable && !noMoreData && listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	/** 同 setRefreshListener */
	public void setXListViewListener(IXListViewListener listener, String[] keys) {
		setRefreshListener(listener, keys);
	}

	private boolean noMoreData;

	/** 加载更多结束 */
	public void stopLoadMore() {
		stopRefresh();
	}

	/** 加载结束（刷新或加载更多） */
	public void stopLoading() {
		stopRefresh();
	}

	/** 没有更多了：不再加载更多 */
	public void showNoMoreData() {
		noMoreData = true;
	}

	/** 还可以加载更多 */
	public void resetFooter() {
		noMoreData = false;
	}

	/** 同 startRefresh（显示刷新中） */
	public void showRefreshing() {
		startRefresh();
	}
}
