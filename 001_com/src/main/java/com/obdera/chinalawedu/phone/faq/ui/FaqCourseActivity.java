/*
 * Lists the user's courses for the configured app code, as the first step of asking a question.
 * Both the first load and the error-view retry send message 600, and the handler turns it into
 * loadCourses, which queues a CourseRequest on Volley. Pull-to-refresh goes through
 * CourseRefreshListener. isRefreshing and isLoadMore pick which indicator a response or failure
 * ends. Tapping a course opens FaqCategoryActivity for a result, and RESULT_OK from that chain
 * closes this screen too.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.adapter.CourseAdapter;
import com.obdera.chinalawedu.phone.faq.entity.Course;
import com.obdera.chinalawedu.phone.faq.request.CourseRequest;
import com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.util.List;

/**
 * 
 * 选择课程
 * 
 */
public class FaqCourseActivity extends BaseUIActivity {
	XListView courseList;

	@SuppressLint("InflateParams")
	@Override
	protected View createBodyView() {
		return inflater.inflate(R.layout.faq_my_course_layout, null);
	}

	@Override
	protected void initData() {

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
				Object object = view.getTag();
				// A row is acted on only when its tag is a Course. The "from" extra tells
				// FaqCategoryActivity to read the "course" extra.
				if (object != null && object instanceof Course) {
					Course course = (Course) object;
					Intent intent = new Intent(context, FaqCategoryActivity.class);
					intent.putExtra("from", "FaqCourseActivity");
					intent.putExtra("course", course);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.activity_left_in, 0);
				}
			}
		});
		// The refresh key is "200000" followed by the app code from AppConfig.
		courseList.setRefreshListener(new CourseRefreshListener(this), new String[] { "200000" + AppConfig.getCode() });

		setLoadErrListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the flag makes the retry behave as a first load, with the full loading
				// view and the error view on failure.
				isRefreshing = false;
				sendLoadMessage();
			}

		});
	}

	@Override
	protected void initViews() {
		titleView.setTitle("提问");
		titleView.hideRightButton();
		sendLoadMessage();
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
		this.overridePendingTransition(0, R.anim.activity_down_out);
	}

	// 请求数据===============================================================================
	boolean isRefreshing = false;
	boolean isLoadMore = false;

	/**
	 * 加载我的课程列表
	 */
	final void loadCourses() {
		// The loading view appears only when no pull refresh is running, since a refresh shows its
		// own header.
		if (NetUtil.isNetworkAvailable(context)) {
			if (!isRefreshing) {
				showLoading();
			}
			String courseURL = new CalendarDataLoader().getCourseUrl(AppConfig.getCode());
			CourseRequest request = new CourseRequest(courseURL,
					new Response.Listener<List<Course>>() {
						@Override
						public void onResponse(List<Course> response) {
							// The matching indicator is ended before the data is used. A null
							// response leaves the current list and the courses field unchanged.
							if (isRefreshing) {
								courseList.stopRefresh();
								isRefreshing = false;
							} else if (isLoadMore) {
								isLoadMore = false;
							} else {
								hideLoading();
							}
							if (response != null) {
								// The last non-null course list is kept in this field as well as
								// being shown.
								courses = response;
								setCourseAdapter(response);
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
			// With no network, a running refresh is ended and load-more does nothing. A first load shows the error
			// view.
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
		// A refresh failure stops the header and shows a server-down toast. A load-more failure
		// only hides loading. A first-load failure shows the error view, whose click listener
		// retries.
		if (isRefreshing) {
			courseList.stopRefresh();
			ToastUtil.showMessage(context, R.string.global_generic_server_down);
			isRefreshing = false;
		} else if (isLoadMore) {
			hideLoading();
		} else {
			courseList.stopRefresh();
			hideLoading();
			setLoadErrVisible(true);
		}
	}

	// 获取课程列表
	// ===================================================================================

	List<Course> courses;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 600 starts loadCourses. 1 shows a list carried in msg.obj, and 5 shows a load-error
			// toast.
			case 600:
				loadCourses();
				break;
			case 1:
				setCourseAdapter((List<Course>) msg.obj);
				break;
			case 5:
				ToastUtil.showMessage(context, R.string.faq_load_error);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Loading is posted as a message, so loadCourses runs on a later turn of the main looper
	 * instead of inside the current call.
	 */
	final void sendLoadMessage() {
		Message message = new Message();
		message.what = 600;
		handler.sendMessage(message);
	}

	private void setCourseAdapter(List<Course> courses) {
		// A null list is ignored, so the previous adapter stays on screen.
		if (courses != null) {
			CourseAdapter adapter = new CourseAdapter(context, courses);
			courseList.setAdapter(adapter);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK arrives from FaqCategoryActivity after a chapter has been chosen further down
		// the chain, and this screen closes with it.
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void release() {
		// Cancels the course requests queued under tag when the screen is released.
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(0, R.anim.activity_down_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
