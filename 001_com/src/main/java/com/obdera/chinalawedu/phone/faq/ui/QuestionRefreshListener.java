/*
 * Sends both pull gestures on the details page to the activity's loadQuestions. It sets a flag
 * first so the reply is handled as a refresh or a load-more. A refresh also sets needReload and
 * resets pageIndex to 0.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import com.obdera.chinalawedu.phone.faq.view.commonusePull.PullToRefreshLayout;

/** 问答页的下拉刷新和上拉加载：都重新取这个问题的问与答 */
class QuestionRefreshListener implements PullToRefreshLayout.OnRefreshListener {

	private final FaqDetailsActivity activity;

	QuestionRefreshListener(FaqDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		activity.isPullRefreshing = true;
		activity.needReload = true;
		activity.pageIndex = 0;
		activity.loadQuestions();
	}

	@Override
	public void onLoad(PullToRefreshLayout pullToRefreshLayout) {
		activity.isLoadingMore = true;
		activity.loadQuestions();
	}
}
