/*
 * Shows the question-and-answer entries of a QuestionThread taken from the intent. sendLoadMessage
 * asks questionLoader.requestQuestions to post results to handler: 1 shows the list and 5 shows an
 * error toast. A ContentObserver on DraftStore.CONTENT_URI flags a reload, resets paging to page 0
 * with 30 items, and asks again 100 ms later; release unregisters it. loadQuestions reports
 * through loadListener to onLoadFinished, which ends whichever of pull refresh, load-more or
 * first-load indicator is active. The adapter's voice player is stopped on pause and destroy.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.adapter.QuestionAdapter;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.entity.QuestionThread;
import com.obdera.chinalawedu.phone.faq.db.DraftStore;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.chinalawedu.phone.faq.ui.widget.ResultCallback;
import com.obdera.chinalawedu.phone.faq.view.commonusePull.PullToRefreshLayout;
import com.obdera.chinalawedu.phone.faq.view.commonusePull.PullableListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 问答列表页
 * 
 */
@SuppressLint("HandlerLeak")
public class FaqDetailsActivity extends BaseUIActivity {

	/**
	 * 布局初始化==========================================================================================
	 */
	@Override
	protected View createBodyView() {
		return inflater.inflate(R.layout.faq_question_layout, null);
	}

	@Override
	protected void initData() {
		isEssence = getIntent().getBooleanExtra("isessence", false);
		questionLoader = new FaqDataLoader(context);
		// The observer's Handler is created here on the main thread, so onChange is delivered
		// there. It is registered right away and unregistered in release.
		observer = new QuestionObserver(new Handler());
		registerObserver();
		question = (QuestionThread) getIntent().getSerializableExtra("question");
		if (question != null) {
			// subjectName takes the thread's teacher name, and the adapter receives it later. If
			// the extra is missing, both fields stay null and no title is set.
			subjectName = question.getTeacherName();
			questionType = question.getQuestionType();
		}
	}

	@Override
	protected void onPause() {
		// The player is stopped and released only while it is playing, so a paused screen leaves
		// no audio running.
		if (adapter != null && adapter.getVoicePlayer() != null) {
			if (adapter.getVoicePlayer().isPlaying()) {
				adapter.getVoicePlayer().stop();
				adapter.getVoicePlayer().release();
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adapter != null && adapter.getVoicePlayer() != null) {
			if (adapter.getVoicePlayer().isPlaying()) {
				adapter.getVoicePlayer().stop();
				adapter.getVoicePlayer().release();
			}
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViews() {
		listView = (PullableListView) this.findViewById(R.id.content_listview);
		// setOverScrollMode exists only from API 9, hence the check for SDK above 8.
		if (Build.VERSION.SDK_INT > 8) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	}

	@Override
	protected void setListeners() {
		refreshLayout.setOnRefreshListener(refreshListener);
		setLoadingViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag makes the retry behave as a normal first load.
				isPullRefreshing = false;
				sendLoadMessage();
			}
		});
	}

	@Override
	protected void initViews() {
		titleView.hideRightButton();
		// "0" marks a question about an exam item and "1" a question about a course. Any other
		// value keeps the default title.
		if ("0".equals(questionType)) {
			titleView.setTitle("针对题目的提问");
		} else if ("1".equals(questionType)) {
			titleView.setTitle("针对课程的提问");
		}
		sendLoadMessage();
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	// 全局数据==========================================================================
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	QuestionAdapter adapter;
	QuestionThread question;
	// 问题数据加载器
	private FaqDataLoader questionLoader;
	// 注册热点侦听器
	private QuestionObserver observer;
	// 是否精华
	private boolean isEssence;
	private String subjectName;
	// 问题类型
	private String questionType;

	private void showQuestions(List<Question> list) {
		// The first call builds the adapter, wraps it in a bottom-in animation adapter and
		// attaches it. Later calls ignore the list argument and only call notifyDataSetChanged on
		// the existing adapter.
		if (adapter == null) {
			adapter = new QuestionAdapter(context, list, subjectName, isEssence);
			com.obdera.chinalawedu.phone.faq.view.anim.BottomInAnimationAdapter wrapperAdapter = new com.obdera.chinalawedu.phone.faq.view.anim.BottomInAnimationAdapter(adapter);
			wrapperAdapter.setListView(listView);
			listView.setAdapter(wrapperAdapter);
			adapter.setAnswerOptionsListener(answersOptionListener);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 去掉标题开头的站点名
	 */
	protected String removeSiteName(String s) {
		// Every occurrence of the site name followed by a space is removed. For example, with a
		// site name "S", "S Contract law" becomes "Contract law"; text without the site name is
		// returned unchanged.
		return s.contains(getSiteName() + " ") ? s.replace(getSiteName() + " ", "") : s;
	}

	public String getSiteName() {
		return getResources().getString(R.string.site_name);
	}

	// 请求问答===============================================================================
	List<Question> questions = new ArrayList<Question>();
	/**
	 * Paging starts at page 0 with 30 items. Both values are sent as strings, and the observer
	 * resets them.
	 */
	int pageIndex = 0;
	int pageSize = 30;
	boolean needReload = false;
	boolean isLoadingMore = false;
	boolean isPullRefreshing = false;

	final void loadQuestions() {
		if (NetUtil.isNetworkAvailable(context)) {
			// The loader is first given the current list, the thread and the reload flag, and then
			// loads with loadListener. Without a network, any running refresh or load-more is
			// ended as a failure (1).
			questionLoader.prepareQuestions(context, questions, question, needReload);
			questionLoader.loadQuestions(loadListener);
		} else {
			if (isPullRefreshing) {
				finishRefresh(1);
				isPullRefreshing = false;
			}
			if (isLoadingMore) {
				finishLoadMore(1);
				isLoadingMore = false;
			}
			ToastUtil.showLongMessage(context, R.string.global_no_internet);
		}
	}

	/**
	 * 下拉刷新完成
	 * 
	 * @param result
	 *            0表示成功,1表示失败
	 */
	public void finishRefresh(int result) {
		// A NullPointerException from the layout is caught and printed, so ending a refresh cannot
		// crash the screen.
		try {
			refreshLayout.onRefreshComplete(result);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上拉加载完成
	 * 
	 * @param result
	 *            0表示成功,1表示失败
	 */
	public void finishLoadMore(int result) {
		refreshLayout.onLoadComplete(result);
	}

	final void sendLoadMessage() {
		// The page numbers go as strings, for example "0" and "30". The answer arrives as a
		// message to handler.
		questionLoader.requestQuestions(handler, question, pageIndex + "", pageSize + "");
	}

	/*
	 * 侦听数据
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showQuestions((List<Question>) msg.obj);
				break;
			case 5:
				ToastUtil.showMessage(context, R.string.faq_load_error);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ResultCallback<List<Question>> loadListener = new ResultCallback<List<Question>>() {
		@Override
		public void onSuccess(List<Question> data) {
			// Success maps to "0", and a failure maps to its error code as a string.
			// onLoadFinished then ends the matching indicator.
			onLoadFinished("0");
		}

		@Override
		public void onFailure(int errCode) {
			onLoadFinished(errCode + "");
		}

	};

	final void loadMoreIfIdle() {
		// The loading view appears only when neither a pull refresh nor a load-more is already
		// showing progress.
		if (isPullRefreshing || isLoadingMore) {
		} else {
			showLoading();
		}
	}

	final void onLoadFinished(String result) {
		// Any result other than "0" ends the indicator as a failure, but only "1" also shows a
		// toast or the error view. For example, "2" during a refresh completes with 1 and shows no
		// message.
		if (isPullRefreshing) {
			refreshLayout.onRefreshComplete("0".equals(result) ? 0 : 1);
			isPullRefreshing = false;
			if ("1".equals(result)) {
				ToastUtil.showMessage(context, R.string.global_generic_server_down);
			}
		} else if (isLoadingMore) {
			refreshLayout.onLoadComplete("0".equals(result) ? 0 : 1);
			isLoadingMore = false;
			if ("1".equals(result)) {
				ToastUtil.showMessage(context, R.string.global_generic_server_down);
			}
		} else {
			hideLoading();
			if ("1".equals(result)) {
				setLoadErrVisible(true);
			}
		}
	}

	private PullToRefreshLayout.OnRefreshListener refreshListener = new QuestionRefreshListener(this);

	/**
	 * 注册指定问题热点侦听器
	 */
	private void registerObserver() {
		// Passing true also notifies for changes to URIs below CONTENT_URI.
		getContentResolver().registerContentObserver(DraftStore.CONTENT_URI, true,
				observer);
	}

	/**
	 * 注销指定问题热点侦听器
	 */
	private void unregisterObserver() {
		// The field is set to null after unregistering, so a second call does nothing.
		if (observer != null) {
			this.getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

	@Override
	protected void release() {
		unregisterObserver();
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}

	private QuestionAdapter.AnswerOptionsListener answersOptionListener = new QuestionAdapter.AnswerOptionsListener() {
		@Override
		public void onClick(String operateUrl, Question down,
				int actionType) {
			// The list is redrawn only when the action came with an operation URL. The question
			// and action type are not used here.
			if (operateUrl != null) {
				adapter.notifyDataSetChanged();
			}
		}

	};

	class QuestionObserver extends ContentObserver {
		public QuestionObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// A change is treated as a pull refresh of the first page: the reload flag is set and
			// paging is reset to 0 and 30. The request is posted 100 ms later on a Handler for the
			// current thread.
			needReload = true;
			isPullRefreshing = true;
			pageIndex = 0;
			pageSize = 30;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sendLoadMessage();
				}
			}, 100);
			super.onChange(selfChange);
		}
	}

}
