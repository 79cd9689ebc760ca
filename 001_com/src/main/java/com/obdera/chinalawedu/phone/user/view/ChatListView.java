/*
 * A ListView that installs its own platform scroll listener in the constructor. It turns
 * scroll-state changes into two callbacks: an idle-or-moving flag for the OnScrollListener and a
 * load-more request whenever scrolling stops with the first row visible. TRANSCRIPT_MODE_NORMAL
 * keeps the list at the bottom when items arrive while it is already there.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 留言列表：滚到顶时（新的在下面）通知加载更早的留言
 */
public class ChatListView extends ListView {

	/** 列表滚动 */
	public interface OnScrollListener {
		void onScrollStateChanged(boolean idle);
	}

	/** 到顶了，加载更早的 */
	public interface LoadMoreListener {
		void onLoadMore();
	}

	private LoadMoreListener loadMoreListener;
	private OnScrollListener scrollListener;
	private int loadMoreKey;

	public ChatListView(Context context) {
		super(context);
		setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
		// super is called because this class's setOnScrollListener takes the nested interface and
		// only stores it, so the platform listener set here stays in place.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(scrollState == SCROLL_STATE_IDLE);
				}
				// The request fires on every stop at the top, so stopping there again asks again;
				// the listener has to cope with repeated calls.
				if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/** key 区分页面，只作标识 */
	public void setLoadMoreListener(LoadMoreListener listener, int key) {
		this.loadMoreListener = listener;
		this.loadMoreKey = key;
	}

	/** 加载更早的留言（滚到顶时） */
	public void loadMore() {
		// Can also be called directly; it does nothing until a listener is set.
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}
}
