/*
 * Shows the questions already asked about one exam item and lets the user ask a new one about it.
 * readIntentExtras reads the item and course ids and registers a content observer; setupTitleBar
 * starts the first loadQuestions call, which sends a Volley request and refills the shared
 * question list that the adapter displays. Pull-to-refresh, the retry view and observed FAQ data
 * changes all lead back to loadQuestions, and refresh and observer changes wait one second first.
 * The isRefreshing and isLoadingMore flags tell each response or failure handler whether to close
 * the list header, close the footer or show the full-screen error view.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.adapter.QuestionListAdapter;
import com.obdera.chinalawedu.phone.faq.db.FaqUris;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.request.QuestionListRequest;
import com.obdera.chinalawedu.phone.faq.util.FaqRequestBuilder;
import com.obdera.chinalawedu.phone.faq.util.FaqSettings;
import com.obdera.chinalawedu.phone.faq.view.anim.BottomInAnimationAdapter;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此页面是提问与本题相关的问题的页面
 */
public class FaqTopicActivity extends BaseUIActivity {

    XListView listView;

	QuestionListAdapter adapter;
	List<Question> questionList = new ArrayList<Question>();

	/**
	 * Parameters built by the most recent loadQuestions call; openAskPage forwards them unchanged
	 * as the "maps" extra.
	 */
	private HashMap<String, String> paramsMap;
	private String qNo;
	private String qNoName;
	private String qNoPaperName;
	private String siteCourseId;
	/**
	 * Shared template. loadQuestions sets its category and course before building parameters, and
	 * openAskPage overwrites its uid, category, course and source type just before handing it to
	 * the ask page.
	 */
	private Question question = new Question();
	private TextView submitButton;

	/**
	 * While isRefreshing or isLoadingMore is true, loadQuestions skips the full-screen loading
	 * view, and the handlers use these flags to pick which list indicator to stop.
	 */
	boolean dataChanged = false;
	boolean isLoadingMore = false;
	boolean isRefreshing = false;

	private ContentChangeObserver contentObserver;

	@Override
	@SuppressLint("InflateParams")
	protected View createBodyView() {
		return inflater.inflate(R.layout.faq_from_layout, null);
	}

	@Override
	protected void readIntentExtras() {
		Intent intent = getIntent();
		qNo = intent.getStringExtra("QNo");
		qNoName = intent.getStringExtra("QNoName");
		qNoPaperName = intent.getStringExtra("QNoPaperName");
		siteCourseId = intent.getStringExtra("siteCourseID");
		// The observer gets a handler, so onChange is delivered through that handler's looper. It
		// is registered at once so changes are caught from creation on.
		contentObserver = new ContentChangeObserver(new Handler());
		registerObserver();
	}

	private void registerObserver() {
		// Passing true also reports changes on any URI that descends from CONTENT_URI.
		getContentResolver().registerContentObserver(
				FaqUris.CONTENT_URI, true, contentObserver);
	}

	@Override
	protected void bindViews() {
		listView = (XListView) findViewById(R.id.faq_from_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		submitButton = (TextView) findViewById(R.id.faq_from_submit);
	}

	@Override
	protected void setListeners() {
		listView.setXListViewListener(new OnListViewLoadListener() {

			@Override
			public void onRefresh() {
				isRefreshing = true;
				refreshData();
			}

			@Override
			public void onLoadMore() {
			}

		},  new String[] { "1100" + qNo });

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openAskPage();
			}

		});
		setLoadErrListener(new OnErrClickListener() {
			@Override
			public void onClick(View v) {
				loadQuestions();
			}

		});
	}

	final void openAskPage() {
		Intent intent = new Intent(this, 
				com.obdera.chinalawedu.phone.faq.ui.FaqAskPortraitActivity.class);
		// Only 99 passes through; any other value, including a missing extra (default 2), is sent
		// as 2. For example, type 5 becomes 2.
		int typeValue = getIntent().getIntExtra("type",
				2);
		if (typeValue == 99) {
			intent.putExtra("type", 99);
		} else {
			intent.putExtra("type", 2);
		}
		intent.putExtra("maps", paramsMap);
		intent.putExtra("qNoName", qNoName);
		intent.putExtra("QNoPaperName", qNoPaperName);

		// These values replace the category and course that loadQuestions set. The next
		// loadQuestions sets them again before use.
		question.setUid(AppConfig.getUid());
		question.setCategoryId("16");
		question.setCourseId(siteCourseId);
		question.setSourceType("0");

		intent.putExtra("question", question);
		startActivity(intent);

		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

	}

	@Override
	protected void setupTitleBar() {
		titleView.setTitle("与本题相关的答疑");
		titleView.showLeftButton();
		// The first load starts here, after the title bar exists, so the loading and error views
		// it toggles are already in place.
		loadQuestions();
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
		this.overridePendingTransition(0, R.anim.activity_down_out);
	}

	/**
	 * 加载数据
	 */
	private void loadQuestions() {
		question.setCategoryId(FaqSettings.getValue("200") + "");
		question.setCourseId(siteCourseId);
		// Built before the network check, so openAskPage has parameters even when offline.
		paramsMap = new FaqRequestBuilder()
				.buildAskParams(AppConfig.getUid(), AppConfig.getSid(),
						question, 20, qNo, "");

		if (NetUtil.isConnected(context)) {
			if (!isRefreshing && !isLoadingMore)
				showLoading();
			// The URL depends on the current list contents and on dataChanged, so it must be built
			// before the response clears the list.
			String url = new FaqRequestBuilder().buildListUrl(questionList,
					dataChanged, 20, siteCourseId, qNo);
			QuestionListRequest request = new QuestionListRequest(context, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							hideLoading();
							setLoadErrVisible(false);
							// 换内容而不换列表对象：适配器一直拿着这个列表，之后的载入才显示得出来
							questionList.clear();
							questionList.addAll(new FaqRequestBuilder()
									.parseListJson(result));
							if (isRefreshing) {
								listView.stopRefresh();
								isRefreshing = false;
							} else {
								// A first or retry load (not a refresh) with 3 results shows the
								// no-more footer, and one with 7 resets the footer.
								if (questionList.size() < 5) {
									listView.showNoMoreData();
								} else {
									listView.resetFooter();
								}
								isLoadingMore = false;
							}
							// An empty result builds no adapter, but an existing adapter is told the list changed.
							if (questionList != null) {
								if (questionList.size() != 0 || adapter != null) {
									updateAdapter(questionList);
								}
							}
							// Paging is enabled only when there are at least 5 results. An empty
							// result changes neither this setting nor the footer.
							if (questionList.size() >= 5) {
								listView.setPullLoadEnable(true);
							}
							if (questionList.size() < 5
									&& questionList.size() != 0) {
								listView.setPullLoadEnable(false);
								listView.showNoMoreData();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onLoadFailed();
						}
					});
			BaseApplication.getInstance().addToRequestQueue(request,
					requestTag);
		} else {
			// Offline, an in-progress pull refresh is closed so the header does not spin forever,
			// and then the retry view is shown.
			if (isRefreshing) {
				listView.stopRefresh();
				isRefreshing = false;
			}
			hideLoading();
			setLoadErrVisible(true);
		}
	}

	/**
	 * A refresh or load-more failure keeps the current list and shows a toast. A failure with
	 * neither flag set replaces the content with the retry view.
	 */
	final void onLoadFailed() {
		if (isRefreshing) {
			listView.stopRefresh();
			isRefreshing = false;
			ToastUtil.showMessage(context,
					R.string.global_generic_server_down);
		} else if (isLoadingMore) {
			listView.stopLoadMore();
			isLoadingMore = false;
			ToastUtil.showMessage(context,
					R.string.global_generic_server_down);
		} else {
			listView.setPullLoadEnable(false);
			hideLoading();
			setLoadErrVisible(true);
		}
	}

	private void updateAdapter(List<Question> questionList) {
		// The adapter wraps questionList itself, so later in-place refills only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new QuestionListAdapter(context,
					questionList);
			BottomInAnimationAdapter swingBottomInAnimationAdapter = new BottomInAnimationAdapter(adapter);
			swingBottomInAnimationAdapter.setListView(listView);
			listView.setAdapter(swingBottomInAnimationAdapter);
		} else {
			adapter.notifyDataSetChanged();
			listView.invalidate();
		}
	}

	@Override
	protected void onPause() {
		// The player is stopped and released only when it is playing. onDestroy releases it in
		// every case where it exists.
		if (adapter != null && adapter.getPlayer() != null
				&& adapter.getPlayer().isPlaying()) {
			adapter.getPlayer().stop();
			adapter.getPlayer().release();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterObserver();
		if (adapter != null && adapter.getPlayer() != null) {
			adapter.getPlayer().release();
		}
		super.onDestroy();
	}

	private class ContentChangeObserver extends ContentObserver {
		public ContentChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// dataChanged is set before the reload so buildListUrl sees it.
			dataChanged = true;
			refreshData();
			super.onChange(selfChange);
		}
	}

	public void refreshData() {
		// Each call posts its own delayed runnable. Two changes within one second therefore start
		// two loads.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadQuestions();
			}
		}, 1000);
	}

	private void unregisterObserver() {
		if (contentObserver != null) {
			getContentResolver().unregisterContentObserver(contentObserver);
			contentObserver = null;
		}
	}

	@Override
	protected void cancelRequest() {
		// Uses the same tag as addToRequestQueue, so every pending list request from this screen
		// is cancelled.
		BaseApplication.getInstance().cancelPendingRequests(requestTag);

	}
}
