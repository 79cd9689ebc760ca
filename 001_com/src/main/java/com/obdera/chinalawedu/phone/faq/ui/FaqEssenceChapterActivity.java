/*
 * Lists the questions of one chapter of one subject in an expandable list. initData reads the
 * chapter and subject from the intent. It then reads the first page from the local DraftStore on a
 * background thread and posts the result to handler, which runs on the main thread. Pull-down and
 * pull-up gestures instead fetch a page from the server through a Volley QuestionRequest, and
 * adapterCallback puts that page on screen. Both paths share questionList, which each result
 * replaces in full. They also share the refreshing and loadingMore flags, which decide which pull
 * indicator is closed when a result or an error comes back.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.adapter.QuestionExpandAdapter;
import com.obdera.chinalawedu.phone.faq.db.DraftStore;
import com.obdera.chinalawedu.phone.faq.entity.Question2;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.request.QuestionRequest;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.chinalawedu.phone.faq.ui.widget.ItemActionListener;
import com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader;
import com.obdera.chinalawedu.phone.faq.view.commonusePull.PullToRefreshLayout;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FaqEssenceChapterActivity extends BaseActivity {
	private TextView titleView, leftButton, rightButton;
	private ExpandableListView expandableListView;
	private PullToRefreshLayout refreshLayout;
	LoadErrLayout errorLayout;
	LoadingLayout loadingLayout;
	private QuestionExpandAdapter expandAdapter;
	/**
	 * pageIndex starts at 0 and is sent as a string. Pull-down resets it to 0 and each pull-up
	 * adds 1; pageSize stays 30 in this class.
	 */
	int pageIndex = 0, pageSize = 30;
	/**
	 * The pull listeners set these flags before a request, and they are cleared when its result or
	 * error arrives. stopAllLoading and the result handlers read them to know which indicator to
	 * close.
	 */
	boolean loadingMore, refreshing;
	String chapterNum, subjectName;
	List<Question2> questionList = new ArrayList<Question2>(),
			pendingQuestions;
	/**
	 * Stays true until a server response comes back empty or fails. After that, an empty local
	 * result no longer shows the empty-chapter message.
	 */
	boolean firstPage = true;
	/**
	 * Created on the main thread when the activity is built, so fetchQuestions can post to it from
	 * the background task while handleMessage still runs on the main thread. Code 321 carries a
	 * question list and code 123 means nothing was read.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 321) {
				Object back = msg.obj;
				// A missing object, or one that is not a List, is treated as no questions.
				List<Question2> questions = back == null
						|| !(back instanceof List<?>) ? null
						: (List<Question2>) back;
				// An empty list only closes the indicators; the empty-chapter message appears only
				// while firstPage is still true.
				if (questions == null || questions.size() == 0) {
					stopAllLoading();
					if (firstPage) {
						showEmptyState();
					}
					return;
				}
				showQuestions(questions);
			} else if (what == 123) {
				stopAllLoading();
				showErrorState();
			}
		}
	};

	/**
	 * Replaces questionList with the page and closes whichever indicator is active: the load-more
	 * footer if loadingMore is set, otherwise the refresh header through stopRefreshing.
	 */
	private void showQuestions(List<Question2> questions) {
		if (loadingMore) {
			setLoadHeight(0);
			loadingMore = false;
			questionList.clear();
			questionList.addAll(questions);
			displayQuestions(questionList);
		} else {
			stopRefreshing();
			questionList.clear();
			questionList.addAll(questions);
			displayQuestions(questionList);
		}
	}

	// Load questions in the background

	final void loadQuestions() {
		// The local store is read off the main thread. The task itself returns nothing, because
		// the result reaches the UI as a handler message.
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				fetchQuestions(handler, pageIndex, pageSize, subjectName,
						chapterNum);
				return null;
			}
		}.execute();
	}

	// Load questions from local store
	public void fetchQuestions(Handler handler, int pageIndex, int pageSize,
			String subjectName, String chapterNum) {
		// Page index and size are passed as strings. A null or empty result is sent as code 123,
		// so the handler shows the error layout rather than the empty-chapter message.
		List<Question2> questions = DraftStore.queryQuestions(subjectName,
				pageIndex + "", pageSize + "", chapterNum);
		Message msg = new Message();
		if (questions == null || questions.size() <= 0) {
			msg.what = 123;
		} else {
			msg.what = 321;
			msg.obj = questions;
		}
		handler.sendMessage(msg);
	}

	private CalendarDataLoader urlBuilder;
	private String requestUrl;
	private CourseIndicatorItem subject;
	private String chapterName;

	public void readIntentExtras() {
		chapterName = getIntent().getStringExtra("chapterName");
		chapterNum = getIntent().getStringExtra("chapterNum");
		// The intent must carry a serializable "subject" extra, or getSubjectName below throws.
		// subjectName and chapterNum must be set here before startLoad, since both the local query
		// and the server URL use them.
		subject = (CourseIndicatorItem) getIntent().getSerializableExtra(
				"subject");
		subjectName = subject.getSubjectName();
		urlBuilder = new CalendarDataLoader();
	}

	public void startLoad() {
		loadQuestions();
	}

	/**
	 * The first call creates the adapter from the given list; later calls only notify the existing
	 * adapter and do not hand it the new list. Every caller in this class passes questionList,
	 * which it refills in place before calling.
	 */
	public void displayQuestions(List<Question2> questions) {
		if (expandAdapter == null) {
			expandAdapter = new QuestionExpandAdapter(this, questions, true);
			expandableListView.setAdapter(expandAdapter);
		} else {
			expandAdapter.notifyDataSetChanged();
		}
		expandAdapter.expandGroups(expandableListView, questions);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void bindViews() {
		leftButton = (TextView) findViewById(R.id.bar_left);
		ViewUtil.expandTouchArea(leftButton, 0, 0, 0, 80);
		rightButton = (TextView) findViewById(R.id.bar_right);
		titleView = (TextView) findViewById(R.id.bar_title);
		expandableListView = (ExpandableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		errorLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
		rightButton.setVisibility(View.GONE);
		titleView.setText(chapterName);
	}

	@Override
	public void bindListeners() {
		refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						// Pull-down restarts from page 0 and marks refreshing, so requestQuestions
						// skips the full-screen loading view.
						refreshing = true;
						pageIndex = 0;
						requestQuestions();
					}

					@Override
					public void onLoad(PullToRefreshLayout pullToRefreshLayout) {
						// 上拉: 下一页
						loadingMore = true;
						// Example: after the first load pageIndex is 0. A pull-up makes it 1 and
						// page 1 is requested; loadFinished then shows page 1 alone, because it
						// replaces questionList.
						pageIndex++;
						requestQuestions();
					}
				});
		errorLayout.setOnRetryListener(new LoadErrLayout.OnRetryLoadListener() {

			@Override
			public void onRetry() {
				// Retry reads the local store again through loadQuestions; it does not query the
				// server.
				startLoad();

			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	FaqDataLoader.LoadMoreCallback adapterCallback = new FaqDataLoader.LoadMoreCallback() {

		@Override
		public void loadFinished(List<Question2> result) {
			// result must not be null, because addAll throws on null. Either way the list is
			// replaced. The branch only decides which of the full-screen loading view, the
			// refresh header and the load-more footer are closed.
			if (refreshing) {
				loadingLayout.setVisibility(View.GONE);
				setRefreshHeight(0);
				refreshing = false;
				questionList.clear();
				questionList.addAll(result);
				displayQuestions(questionList);
			} else {
				stopRefreshing();
				if (loadingMore) {
					setLoadHeight(0);
					loadingMore = false;
				}
				questionList.clear();
				questionList.addAll(result);
				displayQuestions(questionList);
			}
		}

		@Override
		public void loadError() {
			errorLayout.setVisibility(View.VISIBLE);
			stopAllLoading();
			showErrorState();
			// Hides the list so that only the error layout and its retry action are visible.
			expandableListView.setVisibility(View.GONE);
		}
	};
	private ItemActionListener itemListener = new ItemActionListener() {

		@Override
		public void update(Object src, View view, Object object) {

		}

		@Override
		public void doAction(Object src, View view, Object object) {

		}
	};

	final void requestQuestions() {
		// query server
		if (NetUtil.isNetworkAvailable(this)) {
			// Only a load that is neither a refresh nor a load-more shows the full-screen loading
			// view; pull gestures keep their own indicator.
			if (!refreshing && !loadingMore) {
				loadingLayout.show();
			}
			// The URL carries the subject, page index, page size and chapter, each as a string.
			// The request is queued under the tag "EssenceActivity".
			requestUrl = urlBuilder.getEssenceUrl(this,
					subject.getSubjectName(), pageIndex + "", pageSize + "",
					chapterNum);
			QuestionRequest request = new QuestionRequest(requestUrl,
					new Response.Listener<List<Question2>>() {
						@Override
						public void onResponse(List<Question2> response) {
							loadingLayout.setVisibility(View.GONE);
							adapterCallback.loadFinished(response);
							// An empty page clears firstPage only after loadFinished has already
							// replaced the list with it.
							if (response == null || response.size() <= 0) {
								firstPage = false;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							firstPage = false;
							loadingLayout.setVisibility(View.GONE);
							adapterCallback.loadError();
						}
					}, this, subjectName, chapterNum);
			BaseApplication.getInstance().addToRequestQueue(request,
					"EssenceActivity");
		} else {
			// Without a network no request is sent; any open pull indicator is closed and a toast
			// asks for a connection.
			stopAllLoading();
			ToastUtil.showToast(this, "请连接网络");
		}
	}

	/**
	 * SETTING WIDGETS
	 */
	// Setting widgets show when loading failed
	protected void showErrorState() {
		errorLayout.setLoadImage(R.drawable.expression_cry);
		errorLayout.setErrText("点击刷新，重新加载");
		errorLayout.setRetryImage(R.drawable.btn_refresh);
		errorLayout.setRetryVisible(true);
		errorLayout.setRetryTextColorSelector(R.color.daytext_refresh_selector);
		errorLayout.setRetryText("刷新");
		errorLayout.showLayout(true);
	}

	// Setting widgets show when no faqs
	protected void showEmptyState() {
		// Unlike the error state, the empty state offers no retry action.
		errorLayout.setErrText("本章节无答疑精华");
		errorLayout.setRetryVisible(false);
		errorLayout.showLayout(true);
	}

	// Operates pullover views

	private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			refreshing = true;
			pageIndex = 0;
			pageSize = 30;
			loadingMore = false;
			requestQuestions();
			pullToRefreshLayout
					.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
						}
					}, 5000);
		}

		@Override
		public void onLoad(PullToRefreshLayout pullToRefreshLayout) {
			loadingMore = true;
			pageIndex++;
			requestQuestions();
		}

	};

	/**
	 * Any NullPointerException thrown by the refresh layout is printed and ignored.
	 */
	public void setRefreshHeight(int i) {
		try {
			refreshLayout.onRefreshComplete(i);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void setLoadHeight(int i) {
		refreshLayout.onLoadComplete(i);
	}

	private void stopRefreshing() {
		if (refreshing) {
			setRefreshHeight(0);
			refreshing = false;
		}
	}

	/**
	 * Closes whichever indicators are open, passing 1 where the success paths pass 0, and clears
	 * their flags.
	 */
	final void stopAllLoading() {
		if (refreshing) {
			setRefreshHeight(1);
			refreshing = false;
		}
		if (loadingMore) {
			setLoadHeight(1);
			loadingMore = false;
		}
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.faq_essence_activity);
	}

	@Override
	protected void initData() {
		// readIntentExtras must run first, because the load reads subjectName and chapterNum.
		readIntentExtras();
		startLoad();
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void releaseResources() {

	}

}
