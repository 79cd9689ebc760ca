/*
 * Builds the body of the my-questions page from one layout and hands out its two lists and its
 * state views (the no-questions notice, the guide arrow and the free-question count) for the
 * activity to drive. Each list is finished through its own calls: stopRefresh and stopLoadMore for
 * the XListView, and setRefreshHeight and setLoadHeight for the pull layout around the
 * ExpandableListView.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.view.commonusePull.PullToRefreshLayout;
import com.obdera.frame.widget.XListView;

/**
 * 我的答疑的主体：平铺列表（本机缓存）、可下拉刷新/上拉加载的分组列表（服务器）、没有答疑时的提示和指向“提问”的箭头、免费提问次数
 */
public class FaqMainView extends LinearLayout {

	private final XListView xListView;
	private final PullToRefreshLayout pullLayout;
	private final ExpandableListView expandableListView;
	private final View noFaqView, guideArrow, freeTimesView;

	public FaqMainView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		// 占满页面主体，列表才有高度
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		inflate(activity, R.layout.faq_main_view, this);
		xListView = (XListView) findViewById(R.id.faq_main_list);
		pullLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		expandableListView = (ExpandableListView) findViewById(R.id.content_view);
		noFaqView = findViewById(R.id.faq_no_faq);
		guideArrow = findViewById(R.id.faq_guide_arrow);
		freeTimesView = findViewById(R.id.faq_free_times);
	}

	/** 平铺列表的刷新/加载更多监听，refreshKey 区分各用户的刷新记录 */
	public void bindItems(XListView.IXListViewListener listener, String refreshKey) {
		// Passes the listener and key straight to the XListView, which runs the refresh and
		// load-more callbacks.
		xListView.setRefreshListener(listener, refreshKey);
	}

	public XListView getXListView() {
		return xListView;
	}

	public PullToRefreshLayout getPullToRefreshLayout() {
		return pullLayout;
	}

	public ExpandableListView getExpandableListView() {
		return expandableListView;
	}

	public boolean isNoFaqShowing() {
		return noFaqView.getVisibility() == VISIBLE;
	}

	public void showNoFaq() {
		noFaqView.setVisibility(VISIBLE);
	}

	public void hideNoFaq() {
		// Hiding the notice also hides the guide arrow, while showNoFaq leaves the arrow to
		// showGuideArrow.
		noFaqView.setVisibility(GONE);
		guideArrow.setVisibility(GONE);
	}

	public void showGuideArrow() {
		guideArrow.setVisibility(VISIBLE);
	}

	public void showFreeTimes() {
		freeTimesView.setVisibility(VISIBLE);
	}

	public void hideFreeTimes() {
		freeTimesView.setVisibility(GONE);
	}

	/** 上拉加载结束：0 成功，其它失败 */
	public void setLoadHeight(int result) {
		// 还没显示过（没有布局过）的下拉布局没有头和脚可收
		if (pullLayout.isLaidOut()) {
			pullLayout.onLoadComplete(result);
		}
	}

	/** 下拉刷新结束：0 成功，其它失败 */
	public void setRefreshHeight(int result) {
		// Uses the same layout check as setLoadHeight, so a refresh finished before the first
		// layout is dropped.
		if (pullLayout.isLaidOut()) {
			pullLayout.onRefreshComplete(result);
		}
	}

	public void stopLoadMore() {
		xListView.stopLoadMore();
	}

	public void stopRefresh() {
		xListView.stopRefresh();
	}
}
