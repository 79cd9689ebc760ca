/*
 * Shows the categories of one topic, which either FaqMajorActivity (a SubjectInfo) or
 * FaqCourseActivity (a Course) picks, as named by the "from" extra. The first load and the
 * error-view retry go through categoryLoader, which posts to handler: 1 shows the list and 2 runs
 * onRequestFailed. Pull-to-refresh goes through CategoryRefreshListener. The flags isRefreshing
 * and isLoadMore decide which loading indicator a result or failure ends. Picking a category opens
 * SelectChapterActivity for a result, and RESULT_OK is passed back up while this screen finishes.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.faq.adapter.CategoryAdapter;
import com.obdera.chinalawedu.phone.faq.entity.Category;
import com.obdera.chinalawedu.phone.faq.entity.Course;
import com.obdera.chinalawedu.phone.faq.request.CategoryRequest;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.util.List;

/**
 * 
 * 选择章节
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class FaqCategoryActivity extends BaseUIActivity {

	// Static, so it keeps the caller of the most recently opened instance.
	public static String fromActivity;
	private String topicName;
	private String topicId;
	XListView courseList;
	private FaqDataLoader categoryLoader;

	@Override
	protected View createBodyView() {
		return inflater.inflate(R.layout.faq_my_course_layout, null);
	}

	@Override
	protected void initData() {
		categoryLoader = new FaqDataLoader(context);
		Intent intent = getIntent();
		// For any other "from" value, topicId and topicName stay null.
		fromActivity = intent.getStringExtra("from");
		if ("FaqMajorActivity".equals(fromActivity)) {
			SubjectInfo course = (SubjectInfo) intent
					.getSerializableExtra("topic");
			topicId = course.getId();
			topicName = course.getName();

		} else if ("FaqCourseActivity".equals(fromActivity)) {
			Course course = (Course) intent.getSerializableExtra("course");
			// The Course id is turned into a String by concatenation.
			topicId = course.getId() + "";
			topicName = course.getName();

		}
	}

	@Override
	protected void findViews() {
		courseList = (XListView) this.findViewById(R.id.faq_course_grid);
		courseList.setPullRefreshEnable(true);
		courseList.setPullLoadEnable(false);
	}

	@Override
	protected void setListeners() {
		courseList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The row's tag carries its Category. Rows whose tag is not a Category are
				// ignored.
				Object object = view.getTag();
				if (object != null && object instanceof Category) {
					Category category = (Category) object;
					openChapter(category);
				}
			}
		});
		// The refresh listener gets the key "200000" followed by topicId; for example, topicId
		// "12" gives "20000012".
		courseList.setRefreshListener(new CategoryRefreshListener(this), new String[] { "200000" + topicId });

		setLoadErrListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is cleared so that the retry counts as a first load, which shows the
				// loading view and, on failure, the error view.
				isRefreshing = false;
				fetchCourseList();
			}

		});

	}

	@Override
	protected void initViews() {
		titleView.hideRightButton();
		titleView.setTitle(topicName);
		// 加载目录
		fetchCourseList();
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
		this.overridePendingTransition(0, R.anim.activity_left_out);
	}

	// 请求数据===============================================================================
	boolean isRefreshing = false;
	boolean isLoadMore = false;

	/**
	 * 加载考试目录
	 */
	final void loadCategories() {
		// This issues the CategoryRequest directly on the Volley queue under tag. The loading view
		// appears only for a first load, because a pull refresh shows its own indicator.
		if (NetUtil.isNetworkAvailable(context)) {
			if (!isRefreshing) {
				showLoading();
			}
			String categoryURL = new CalendarDataLoader().getCategoryUrl(topicId);
			Logger.info(tag, "categoryURL : " + categoryURL);
			CategoryRequest request = new CategoryRequest(categoryURL,
					new Response.Listener<List<Category>>() {
						@Override
						public void onResponse(List<Category> response) {
							// The indicator that matches the current state is ended first. The
							// list is replaced only when the response is not null.
							if (isRefreshing) {
								courseList.stopRefresh();
								isRefreshing = false;
							} else if (isLoadMore) {
								isLoadMore = false;
							} else {
								hideLoading();
							}
							if (response != null) {
								setCategoryAdapter(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onRequestFailed();
						}
					}, context);
			BaseApplication.getInstance().addToRequestQueue(request, tag);
		} else {
			// With no network, a running refresh is ended and load-more does nothing. Otherwise the
			// error view replaces the loading view.
			if (isRefreshing) {
				courseList.stopRefresh();
				isRefreshing = false;
			} else if (!isLoadMore) {
				hideLoading();
				setLoadErrVisible(true);
			}
		}
	}

	/**
	 * 请求错误的统一处理方法
	 */
	final void onRequestFailed() {
		// A failed refresh stops the header and shows a server-down toast. A failed load-more only
		// hides loading. A failed first load shows the error view, which the retry listener is
		// bound to.
		if (isRefreshing) {
			courseList.stopRefresh();
			ToastUtil.showMessage(context, R.string.global_generic_server_down);
			isRefreshing = false;
		} else if (isLoadMore) {
			hideLoading();
		} else {
			hideLoading();
			courseList.stopRefresh();
			setLoadErrVisible(true);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Results from categoryLoader arrive here on the main thread: 1 carries the category
			// list, and 2 signals a failure.
			switch (msg.what) {
			case 1:
				setCategoryAdapter((List<Category>) msg.obj);
				break;
			case 2:
				onRequestFailed();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 类别章节加载
	 */

	final void fetchCourseList() {
		// The initial path: the loader posts its result to handler instead of calling back
		// directly.
		categoryLoader.loadCategories(handler, topicId);
	}

	private void setCategoryAdapter(List<Category> categories) {
		// A new adapter is built on every result, so the list always shows only the latest
		// categories.
		CategoryAdapter adapter = new CategoryAdapter(context, categories);
		courseList.setAdapter(adapter);
	}

	private void openChapter(Category category) {
		Intent intent = new Intent(context, SelectChapterActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("CourseName", topicName);
		// Request code 1. onActivityResult reacts only to the result code, not to this number.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_left_in, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Passing RESULT_OK on lets FaqCourseActivity, which opened this screen for a result,
			// close as well, so the whole selection chain unwinds once a chapter is chosen.
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void release() {
		// Cancels every request queued under tag, including the CategoryRequest from
		// loadCategories.
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(0, R.anim.activity_left_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
