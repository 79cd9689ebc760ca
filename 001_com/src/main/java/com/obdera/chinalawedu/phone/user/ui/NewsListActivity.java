/*
 * Paged, pull-to-refresh news list for the current user. loadData checks the network and
 * subscriptions, then starts a first-page request. Pull refresh resets to page 1, and load-more
 * moves pageIndex forward, stepping it back on failure. Responses go to showNews, which creates or
 * updates the adapter. It enables load-more only when a full page of 20 came back. Failures show
 * either a toast or the error layout, depending on whether rows are already on screen. Returning
 * from the subscribe screen with resultCode 1 reloads everything.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.chinalawedu.phone.user.adapter.NewsAdapter;
import com.obdera.chinalawedu.phone.user.entity.News;
import com.obdera.chinalawedu.phone.user.request.NewsListRequest;
import com.obdera.chinalawedu.phone.user.util.SubscribeHelper;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.XListView;

import java.util.List;
import java.util.Map;

/**
 * 资讯列表界面
 * 
 */
public class NewsListActivity extends BaseActivity {
	/**
	 * Set to this in initData; used as the context for intents, requests and toasts.
	 */
	private Context context;
	/** 返回键 */
	private Button backButton;
	/** 管理 */
	private Button manageButton;
	/** 资讯列表 */
	private XListView listView;
	/** 出错界面 */
	private LoadErrLayout errorLayout;
	/** 资讯适配器 */
	NewsAdapter adapter;
	/** 是否刷新加载 */
	boolean isRefreshing = false;
	/** 分页-第几页 */
	int pageIndex = 1;
	/** 每一页资讯数量 */
	int pageSize = 20;

	@Override
	protected void initContentView() {
		setContentView(R.layout.news_list);
	}

	@Override
	protected void initData() {
		context = this;
	}

	@Override
	protected void initViews() {
		backButton = (Button) findViewById(R.id.leftButton);
		manageButton = (Button) findViewById(R.id.rightButton);
		listView = (XListView) findViewById(R.id.news_list);
		errorLayout = (LoadErrLayout) findViewById(R.id.load_err);

		setupViews();
	}

	private void setupViews() {
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response with at least 20 items arrives (see
		// updatePullLoad).
		listView.setPullLoadEnable(false);
		((TextView) findViewById(R.id.titlebarTextView)).setText("资讯订阅");
		manageButton.setText("管理");
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		manageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops the list and cancels pending list requests before leaving for the
				// subscribe screen.
				release();
				Intent intent = new Intent(context, NewsSubscribeActivity.class);
				// Request code 2; onActivityResult reacts only to resultCode, so codes 2 and 3 are
				// handled alike.
				startActivityForResult(intent, 2);
			}
		});

		// The single id is 1200 followed by the user id as text, e.g. user id "42" gives "120042".
		String[] ids = new String[]{String.valueOf(1200) + PageExtra.getUserId()};
		listView.setXListViewListener(refreshListener, ids);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Clicks are handled only on news rows (the list's refresh header is not one).
				if (parent.getItemAtPosition(position) instanceof News) {
					// Passed as a Serializable extra under "NEWS", the key NewsDetailActivity
					// reads.
					News news = (News) parent.getItemAtPosition(position);
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("NEWS", news);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void loadData() {
		if (NetUtil.isNetworkAvailable(context)) {
			// The refresh header is shown even when the no-subscription view follows.
			listView.showRefreshing();
			if (SubscribeHelper.hasNoSubscribe()) {
				showNotSubscribed();
			} else {
				isRefreshing = true;
				// A full reload always starts again from page 1.
				pageIndex = 1;
				loadNewsList();
			}
		} else {
			handleNoNetwork();
		}
	}

	/** 无网络时不做界面处理 */
	private void handleNoNetwork() {
	}

	/** 联网获取资讯列表 */
	final void loadNewsList() {
		// Page index and size are sent as strings, e.g. page 2 of size 20 gives "2" and "20".
		Map<String, String> params = NewsListRequest.getParams(
				pageIndex + "", pageSize + "");
		NewsListRequest request = new NewsListRequest(
				context, PageExtra.getUserId(), params,
				new Response.Listener<List<News>>() {
					@Override
					public void onResponse(List<News> newsList) {
						showContent();
						stopLoading();
						showNews(newsList);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only a failed load-more moves the page back, e.g. load-more from page 3
						// sets 4, the failure returns it to 3; a failed refresh keeps 1.
						if (!isRefreshing && pageIndex > 1) {
							pageIndex--;
						}
						showLoadError();
						stopLoading();
					}
				});

		// The tag must match the one cancelled in release.
		BaseApplication.getInstance().addToRequestQueue(request, "NewsListActivity");

	}

	/** 显示资讯列表 */
	final void showNews(List news) {
		// An empty or null list changes nothing in the adapter but still turns load-more off
		// below.
		if (news != null && !news.isEmpty()) {
			// 过滤旧版本的资讯
			if (news.get(0) instanceof News) {
				if (adapter == null) {
					adapter = new NewsAdapter(context,
							PageExtra.getUserId(), news);
					listView.setAdapter(adapter);
				} else {
					// With isRefreshing true the adapter is given a fresh first page, otherwise
					// the next page to add.
					adapter.updateData(news, isRefreshing);
				}
			} else {
				// 非资讯数据时显示未开通
				showNotOpenError();
			}

		}
		// Runs for every response, including empty ones and non-news data.
		updatePullLoad(news);
	}

	private void showNotOpenError() {
		listView.setVisibility(View.GONE);
		errorLayout.showErr(true);
		errorLayout.showRetry(false);
		errorLayout.setErrText("资讯信息暂未开通");
		// Hides the manage button too, since there is nothing to subscribe to.
		manageButton.setVisibility(View.GONE);
	}

	/** 显示资讯获取异常 */
	final void showLoadError() {
		// If rows are already shown, a toast keeps them visible; with nothing shown, the full
		// error layout with a retry button replaces the list.
		if (adapter != null && adapter.newsList.size() > 0) {
			ToastUtil.show(context, ToastUtil.Type.WARNING, R.string.global_loading_error_retry);
		} else {
			errorLayout.setRetryListener(new OnClickListener() {
				public void onClick(View v) {
					// Retry brings the list back, shows the refresh header and runs the same
					// checks as the first load.
					showList();
					showContent();
					listView.showRefreshing();
					loadData();
				}
			});
			listView.setVisibility(View.GONE);
			errorLayout.setRetryText(R.string.news_retry_load);
			errorLayout.setErrText(R.string.news_load_err);
			errorLayout.showErr(true);
		}

	}

	final void showContent() {
		listView.setVisibility(View.VISIBLE);
		errorLayout.showErr(false);
		listView.showRefreshing();
		// Re-arms the retry button with the reload action, replacing any subscribe action set by
		// showNotSubscribed.
		errorLayout.setRetryListener(new OnClickListener() {
			public void onClick(View v) {
				showList();
				showContent();
				listView.showRefreshing();
				loadData();
			}
		});
	}

	/** 显示未订阅界面 */
	private void showNotSubscribed() {
		Logger.info("NewsListActivity", "user no subcribe");
		errorLayout.setRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here the retry button opens the subscribe screen instead of reloading.
				openSubscribe();
			}
		});
		listView.setVisibility(View.GONE);
		errorLayout.setRetryText(R.string.news_to_subcribe);
		errorLayout.setErrText(R.string.news_no_subcribe);
		errorLayout.showErr(true);

	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		errorLayout.showErr(false);
		listView.showRefreshing();
	}

	final void openSubscribe() {
		release();
		Intent intent = new Intent(context, NewsSubscribeActivity.class);
		// Request code 3; a resultCode of 1 from that screen triggers a reload in
		// onActivityResult.
		startActivityForResult(intent, 3);
	}

	/** 停止页面加载状态 */
	final void stopLoading() {
		// Stops both the pull header and the footer, since the caller may be either a refresh or a
		// load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/** 根据返回数量设置是否可加载下一页 */
	final void updatePullLoad(List<Object> newsList) {
		// The threshold matches pageSize: 20 items suggest another page may exist, while 19 or
		// fewer mean the last page was reached.
		if (newsList != null && newsList.size() >= 20) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result of 1 reloads from page 1, whichever request code produced it.
		if (resultCode == 1) {
			showList();
			showContent();
			listView.showRefreshing();
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			isRefreshing = true;
			pageIndex = 1;
			if (NetUtil.isNetworkAvailable(context)) {
				// Without a network the indicators are stopped at once, so the pull header does
				// not stay spinning.
				loadNewsList();
			} else {
				handleNoNetwork();
				stopLoading();
			}
		}

		@Override
		public void onLoadMore() {
			isRefreshing = false;
			// pageIndex moves forward before the request; a load-more that fails or finds no network steps it back, and onRefresh sets it back to 1.
			pageIndex++;
			if (NetUtil.isNetworkAvailable(context)) {
				loadNewsList();
			} else {
				handleNoNetwork();
				stopLoading();
				// Undoes the forward step above, so a later load-more asks for the same page.
				pageIndex--;
			}
		}
	};

	@Override
	protected void release() {
		stopLoading();
		// Drops responses still pending under the list's tag, so they never reach the callbacks.
		BaseApplication.getInstance().cancelPendingRequests("NewsListActivity");
	}

}
