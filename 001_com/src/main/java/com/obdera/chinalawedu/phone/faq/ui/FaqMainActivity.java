/*
 * Shows the current user's questions, read from the local DraftStore through FaqDataLoader and
 * synced with the server. Local reads arrive as handler message 321 and go to onQuestionsResult;
 * server results arrive through loadCallback and go to onQuestionsLoaded. A ContentObserver on
 * DraftStore's URI turns any local change into a reset to page 0 followed by a server refresh, so
 * deletions and syncs reach the screen without an explicit reload. The flags pullRefreshing,
 * loadingFlag, firstLoad and hasLoadedOnce are shared by these paths; they decide which indicator
 * closes and whether the empty screen is shown. Show type "1" selects the flat XListView, and any
 * other value selects the expandable pull-to-refresh list.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.faq.adapter.QuestionExpandAdapter;
import com.obdera.chinalawedu.phone.faq.adapter.QuestionListAdapter;
import com.obdera.chinalawedu.phone.faq.db.DraftStore;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.entity.Question2;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqMainView;
import com.obdera.chinalawedu.phone.faq.ui.widget.ItemActionListener;
import com.obdera.chinalawedu.phone.faq.view.ConfirmDialog;
import com.obdera.chinalawedu.phone.faq.view.commonusePull.PullToRefreshLayout;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class FaqMainActivity extends BaseUIActivity {
	List<Course2> courses;
	/**
	 * questionItems is the list both adapters are built from. Every result path clears and refills
	 * it in place rather than replacing it.
	 */
	List<Question2> groupItems, questionItems = new ArrayList<Question2>();
	/**
	 * needRefresh is handed to the loader with each server request. pullRefreshing is set while a
	 * pull-up or list load-more runs, and loadingFlag while an observer-triggered refresh runs;
	 * each is cleared when its indicator is closed.
	 */
	boolean needRefresh = true, pullRefreshing = false, loadingFlag = false;
	int pageIndex = 0, pageSize = 30;
	private XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Ignores a second load-more while one is still running.
			if (pullRefreshing) {
				return;
			}
			pullRefreshing = true;
			pageIndex = 0;
			pageSize = 30;
			// showList with null items only hides the no-FAQ view.
			showList(null, 1 + "");
			refreshLatest();
		}
	};
	private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			pullRefreshing = true;
			pageIndex = 0;
			pageSize = 30;
			refreshLatest();
		}

		@Override
		public void onLoad(PullToRefreshLayout pullToRefreshLayout) {
			// 上拉: 接着已有的往后取
			pullRefreshing = true;
			loadMoreQuestions("0");
		}
	};
	QuestionExpandAdapter expandListAdapter;
	/**
	 * needsCourseLoad makes onResume read the local page only once for a user with course access.
	 * firstLoad marks the first result after start or after a user change.
	 */
	private boolean needsCourseLoad = true, firstLoad = true;
	boolean hasLoadedOnce = false;
	FaqMainView mainView;
	FaqDataLoader faqLoader;
	private boolean loadingDialogPending = true;

	/**
	 * WIDGETS
	 */
	@Override
	protected View createBodyView() {
		mainView = new FaqMainView(this);
		return mainView;
	}

	private String courseId = "";

	/**
	 * INITIALISATION
	 */
	@Override
	protected void initData() {
		// Stored so that onResume can detect when a different user has logged in since.
		userId = AppConfig.getUserId();
		// The observer's handler is created here on the main thread, so onChange runs there. The
		// observer is unregistered in releaseResources.
		contentObserver = new ChangeObserver(new Handler());
		registerObserver();
		faqLoader = new FaqDataLoader(context);
		pendingUpdate = getIntent().getBooleanExtra("update", false);
		// my subjects decide whether asking goes through the course choice (hasCourseAccess)
		loadSubjects();
	}

	String userId = "";
	// 监听本地FAQ数据库变化
	private ChangeObserver contentObserver;

	class ChangeObserver extends ContentObserver {
		public ChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Resets paging and marks an observer refresh, so the refresh header is closed when
			// the result arrives. The server refresh is posted 100 ms later rather than run inside
			// the callback.
			needRefresh = true;
			loadingFlag = true;
			pullRefreshing = false;
			pageIndex = 0;
			pageSize = 30;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshLatest();
				}
			}, 100);
			super.onChange(selfChange);
		}
	}

	private void registerObserver() {
		getContentResolver().registerContentObserver(DraftStore.CONTENT_URI,
				true, contentObserver);
	}

	private void unregisterObserver() {
		if (contentObserver != null) {
			getContentResolver().unregisterContentObserver(contentObserver);
			contentObserver = null;
		}
	}

	/**
	 * LISTENERS
	 */
	@Override
	protected void bindListeners() {
		mainView.bindItems(xListListener, "1103" + AppConfig.getUserId());
		mainView.getPullToRefreshLayout().setOnRefreshListener(refreshListener);
		setLoadingViewListener(clickListener);
	}

	/**
	 * TITLE BAR METHODS
	 */
	@Override
	protected void initTitleBar() {
		titleView.setRightText("提问");
		titleView.setTitle("我的答疑");
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	// Indicate if we display pending updates on starting
	private boolean pendingUpdate;

	/**
	 * 有课程则选课程提问，无免费提问次数则提示，否则选专业提问
	 */
	@Override
	protected void onRightButtonClick() {
		if (hasCourseAccess()) {
			startActivity(new Intent(context, FaqCourseActivity.class));
			animateParentBack();
		} else {
			String isLimited = AccountManager.getInstance().getFreeAskState(
					AppConfig.getUserId());
			if ("0".equals(isLimited)) {
				ToastUtil.showResToast(context, R.string.faq_no_3free_ask);
			} else {
				startActivity(new Intent(context, FaqMajorActivity.class));
				animateParentBack();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mainView.isNoFaqShowing()) {
			if (!hasLoadedOnce) {
				mainView.showGuideArrow();
			}
		}
		// Branch order matters: a changed user reloads from scratch, and only otherwise are the
		// push, course and cached paths considered.
		if (!AppConfig.getUserId().equals(userId)) {
			userId = AppConfig.getUserId();
			reloadQuestions();
		} else if (hasPushExtra()) {
			// 来自消息推送，判断用户是否已登录
			if (AppConfig.isLogin()) {
				// 更新数据
				userId = AppConfig.getUserId();
				loadCachedQuestions();
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}
		} else if (hasCourseAccess()) {
			// With course access the local page is read only on the first resume, not on every
			// return to the screen.
			if (needsCourseLoad) {
				loadNextPage();
				needsCourseLoad = false;
			}
		} else {
			loadCachedQuestions();
		}
		// An update requested by the intent triggers one server request with update type "2". The
		// flag is then cleared so that later resumes skip it.
		if (pendingUpdate) {
			loadMoreQuestions("2");
			pendingUpdate = false;
		}
	}

	// 判断是不是通知栏的跳转的
	private boolean hasPushExtra() {
		String extra = getIntent().getStringExtra("isPush");
		// True only for the exact value "1"; a missing or empty extra gives false.
		return extra != null && !"".equals(extra) && "1".equals(extra);
	}

	final boolean hasCourseAccess() {
		return AccountManager.getInstance().hasCourse(AppConfig.getUserId());
	}

	private void saveUpdateFlag(boolean flag) {
		AccountManager.getInstance().setUpdateFlag(userId, flag);
	}

	/**
	 * Resets paging and first-load state for a new user and empties the shown list before local
	 * data is read again. loadingDialogPending is re-armed so the loading text can show once more.
	 */
	private void reloadQuestions() {
		pageIndex = 0;
		pageSize = 30;
		firstLoad = true;
		loadingDialogPending = true;
		hasLoadedOnce = false;
		mainView.hideFreeTimes();
		questionItems.clear();
		if (hasCourseAccess()) {
			loadNextPage();
		} else {
			loadCachedQuestions();
		}
	}

	final void loadCachedQuestions() {
		faqLoader.loadLocalQuestions(handler, userId);
	}

	final void loadSubjects() {
		// query for subjects
		if (NetUtil.isNetworkAvailable(context)) {
			faqLoader.setSubjectId(AppConfig.getSubjectId());
			faqLoader.requestSubjects(mapCallback);
		} else {
			showLoadError();
		}
	}

	final void loadNextPage() {
		faqLoader.loadLocalQuestionPage(handler, pageIndex, pageSize, userId);
	}

	final void loadMoreQuestions(String updateType) {
		// query server with course id
		if (NetUtil.isNetworkAvailable(context)) {
			// The loader gets the current list and a fixed size of 30, not the pageSize field.
			faqLoader.setRequestParams(questionItems, needRefresh, 30,
					courseId, userId, updateType);
			faqLoader.requestQuestions(loadCallback);
		} else {
			showLoadError();
		}
	}

	final void loadCourses() {
		if (NetUtil.isNetworkAvailable(context)) {
			faqLoader.setUserId(userId);
			faqLoader.requestCourses(stringCallback);
		} else {
			showLoadError();
		}
	}

	private FaqDataLoader.LoadMoreCallback loadCallback = new FaqDataLoader.LoadMoreCallback() {

		@Override
		public void loadFinished(List<Question2> result) {
			onQuestionsLoaded(result);
		}

		@Override
		public void loadError() {
			showLoadError();
		}

	};

	/**
	 * In the non-pull branch, a request with an empty update type follows once while firstLoad is
	 * set; firstLoad is cleared here and in onQuestionsResult.
	 */
	private void onQuestionsLoaded(List<Question2> result) {
		if (pullRefreshing) {
			mainView.setLoadHeight(0);
			pullRefreshing = false;
			questionItems.clear();
			questionItems.addAll(result);
			showList(questionItems, "");
		} else {
			stopLoadingIndicator("");
			questionItems.clear();
			questionItems.addAll(result);
			showList(questionItems, "");
			if (firstLoad) {
				// 首次同步只做一次（否则每次应答又发一次请求，不停地请求）
				firstLoad = false;
				loadMoreQuestions("");
			} else {
				hideLoadingView();
			}
		}
	}

	private FaqDataLoader.LoadCallback<String> stringCallback = new FaqDataLoader.LoadCallback<String>() {

		@Override
		public void loadFinished(String result) {
			// Without course access, the screen is cleared and shown empty through
			// onQuestionsLoaded. With course access, the observer's onChange is called directly to
			// run the same reset and server refresh as a local data change.
			if (!hasCourseAccess()) {
				hideLoadingView();
				questionItems.clear();
				stopLoadingIndicator("");
				onQuestionsLoaded(questionItems);
			} else {
				needsCourseLoad = false;
				contentObserver.onChange(true);
			}
		}

		@Override
		public void loadError() {
		}

	};
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what == 321) {
				Object back = msg.obj;
				// A missing object, or one that is not a List, becomes an empty list, so
				// onQuestionsResult always receives a non-null list.
				List<Question2> questions = back == null
						|| !(back instanceof List<?>) ? null
						: (List<Question2>) back;
				questions = questions == null ? new ArrayList<Question2>()
						: questions;
				questionItems.clear();
				onQuestionsResult(questions, "1");
			}
			// showList sends this one second after it updates the expandable adapter, so the
			// adapter is notified once more.
			if (what == 1111) {
				if (expandListAdapter != null) {
					expandListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void onQuestionsResult(List<Question2> result, String showType) {
		// On an empty result the indicators are closed. Only on a first load with nothing loaded
		// before does the no-FAQ view, with its guide arrow, replace both lists.
		if (result.size() == 0) {
			stopLoadingIndicator(showType);
			stopPullRefresh(showType);
			if (firstLoad) {
				hideLoadingView();
				if (!hasLoadedOnce) {
					showList(questionItems, showType);
					mainView.getXListView().setVisibility(View.GONE);
					mainView.getPullToRefreshLayout()
							.setVisibility(View.GONE);
					mainView.showNoFaq();
					mainView.showGuideArrow();
				}
			}
		} else {
			// During a pull the result is not shown; the footer is closed and the local page is
			// read again instead.
			if (pullRefreshing) {
				mainView.setLoadHeight(0);
				loadNextPage();
				return;
			} else if (loadingFlag || firstLoad) {
				if (firstLoad) {
					firstLoad = false;
				}
				// With course access, the local page is read again and this result is dropped.
				// Without it, the list and the refresh indicator are cleared before the result
				// below is shown.
				if (hasCourseAccess()) {
					loadNextPage();
					return;
				} else {
					hideLoadingView();
					questionItems.clear();
					stopLoadingIndicator(showType);
				}
			}
			questionItems.clear();
			questionItems.addAll(result);
			showList(questionItems, showType);
		}
		hideLoadingView();
	}

	private void stopPullRefresh(String showTye) {
		if (pullRefreshing) {
			if ("1".equals(showTye)) {
				mainView.stopLoadMore();
			} else {
				mainView.setLoadHeight(0);
			}
			pullRefreshing = false;
		}
	}

	/**
	 * Show type "1" means the XListView is the active list, so its own stop method is used; any
	 * other type closes the pull-to-refresh header.
	 */
	final void stopLoadingIndicator(String showTye) {
		if (loadingFlag) {
			if ("1".equals(showTye)) {
				mainView.stopRefresh();
			} else {
				mainView.setRefreshHeight(0);
			}
			loadingFlag = false;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A retry from the loading view reads the local page again.
			showLoadingDialog();
			loadNextPage();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	private FaqDataLoader.LoadCallback<Map<String, Object>> mapCallback = new FaqDataLoader.LoadCallback<Map<String, Object>>() {

		@Override
		public void loadFinished(Map<String, Object> list) {

		}

		@Override
		public void loadError() {
			showLoadError();
		}
	};

	final void refreshLatest() {
		mainView.showFreeTimes();
		loadMoreQuestions("1");
	}

	final void showLoadingDialog() {
		// Shows the loading text at most once until reloadQuestions re-arms it. It is never shown
		// while a pull or an observer refresh has its own indicator open.
		if (!loadingFlag && !pullRefreshing && loadingDialogPending) {
			setLoadingText(getResources().getString(R.string.global_loading));
			loadingDialogPending = false;
		}
	}

	private QuestionListAdapter listAdapter;

	private void showList(List<Question2> items, String showTye) {
		mainView.hideNoFaq();
		// Null or empty items change nothing beyond hiding the no-FAQ view. Each adapter is
		// created once from items; later calls only notify it and rely on the caller having
		// refilled the same list.
		if (items != null && items.size() > 0) {
			if ("1".equals(showTye)) {
				mainView.getXListView().setVisibility(View.VISIBLE);
				mainView.getPullToRefreshLayout().setVisibility(View.GONE);
				if (listAdapter == null) {
					listAdapter = new QuestionListAdapter(context, items);
					mainView.getXListView().setAdapter(listAdapter);
				} else {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				mainView.getXListView().setVisibility(View.GONE);
				mainView.getPullToRefreshLayout().setVisibility(View.VISIBLE);
				if (expandListAdapter == null) {
					expandListAdapter = new QuestionExpandAdapter(context,
							items, false);
					mainView.getExpandableListView().setAdapter(
							expandListAdapter);
					expandListAdapter.expandGroups(
							mainView.getExpandableListView(), items);
				} else {
					handler.sendEmptyMessageDelayed(1111, 1000);
					expandListAdapter.notifyDataSetChanged();
				}
				// The item listeners are set again on every update of the expandable list.
				expandListAdapter.setExpandClickListener(expandClickListener);
				expandListAdapter
						.setExpandLongClickListener(expandLongClickListener);
				expandListAdapter.setChildActionListener(childActionListener);
				expandListAdapter.setGroupActionListener(groupActionListener);
			}
		}
	}

	final void showLoadError() {
		hideLoadingView();
		// A failure closes open indicators with 1, where success passes 0. Retry is offered only
		// when the first load failed with nothing loaded before.
		if (loadingFlag) {
			mainView.stopRefresh();
			mainView.setRefreshHeight(1);
			loadingFlag = false;
		}
		if (pullRefreshing) {
			mainView.stopLoadMore();
			mainView.setLoadHeight(1);
			pullRefreshing = false;
		}
		if (firstLoad) {
			if (!hasLoadedOnce) {
				showRetry();
			}
		}
	}

	private void animateParentBack() {
		Activity parent = getParent();
		if (parent != null) {
			parent.overridePendingTransition(R.anim.activity_up_in, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a player that is playing is stopped and released on pause; onDestroy releases any
		// player still held.
		if (listAdapter != null && listAdapter.getPlayer() != null
				&& listAdapter.getPlayer().isPlaying()) {
			listAdapter.getPlayer().stop();
			listAdapter.getPlayer().release();
		}
		if (expandListAdapter != null && expandListAdapter.getPlayer() != null
				&& expandListAdapter.getPlayer().isPlaying()) {
			expandListAdapter.getPlayer().stop();
			expandListAdapter.getPlayer().release();
		}
	}

	@Override
	protected void onDestroy() {
		if (listAdapter != null && listAdapter.getPlayer() != null) {
			listAdapter.getPlayer().release();
		}
		if (expandListAdapter != null && expandListAdapter.getPlayer() != null) {
			expandListAdapter.getPlayer().release();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A successful result from a launched screen scrolls the expandable list back to the
			// top.
			mainView.getExpandableListView().setSelection(0);
		}
	}

	private ItemActionListener childActionListener = new ItemActionListener() {

		@Override
		public void update(Object src, View view, Object object) {
		}

		@Override
		public void doAction(Object src, View view, Object object) {
			// The adapter must pass a Question here; any other object type makes this cast throw.
			confirmDeleteQuestion((Question) object);
		}
	};
	private ItemActionListener expandClickListener = new ItemActionListener() {

		@Override
		public void update(Object src, View view, Object object) {
		}

		@Override
		public void doAction(Object src, View view, Object object) {
		}
	};
	private ItemActionListener expandLongClickListener = new ItemActionListener() {

		@Override
		public void update(Object src, View view, Object object) {
		}

		@Override
		public void doAction(Object src, View view, Object object) {
		}
	};
	private ItemActionListener groupActionListener = new ItemActionListener() {

		@Override
		public void update(Object src, View view, Object object) {
		}

		@Override
		public void doAction(Object src, View view, Object object) {
		}
	};

	protected String stripSiteName(String name) {
		// Removes every occurrence of the site name followed by a space. For example, with site
		// name S, "S Civil law" becomes "Civil law"; a name without that text is returned
		// unchanged.
		if (name.contains(getSiteName() + " ")) {
			return name.replace(getSiteName() + " ", "");
		} else {
			return name;
		}
	}

	public String getSiteName() {
		return getResources().getString(R.string.site_name);
	}

	private void confirmDeleteQuestion(final Question question) {
		final ConfirmDialog dia = new ConfirmDialog(context,
				R.style.MyDialogStyle);
		dia.show();
		dia.setContent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
				// 确定: 删除, 成功后 DraftStore 的通知让列表重新载入
				faqLoader.deleteQuestion(question, new FaqDataLoader.LoadCallback<String>() {
					public void loadFinished(String result) {
					}

					public void loadError() {
						ToastUtil.showMessage(context, "删除失败");
					}
				});
			}
		}, "确定删除该条提问吗？", "取消", "确定");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the superclass, whose result
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void releaseResources() {
		// Cancels this screen's pending Volley requests and stops listening for DraftStore
		// changes.
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
		unregisterObserver();
	}

}
