/*
 * Shows the newest coursewares for the course selected in the application object, as a list on
 * screen. onCreate prepares data, views, the message handler and listeners, then calls
 * loadCourses. Online, loadCourses starts a NewCourseTask with signed parameters and the handler
 * under a progress dialog. Offline, it shows whatever NewCourseStore already holds for courseId
 * through showCourses. showCourses and hideLoading are package-visible, so the CourseHandler can
 * call them too.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.BaseActivity;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.course.adapter.CourseListAdapter;
import com.obdera.chinalawedu.phone.course.task.NewCourseTask;
import com.obdera.chinalawedu.phone.push.dao.NewCourseStore;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新课件界面
 * 
 */
public class NewCourseActivity extends BaseActivity {

	/**
	 * Must run before initViews, which reads the course name from app, and before loadCourses,
	 * which uses the courseId read here.
	 */
	private void initData() {
		app = (ModelApplication) getApplicationContext();
		courseStore = new NewCourseStore(this);
		// 课程id
		courseId = app.getCourseId();
	}

	/**
	 * 加载课程
	 */
	private void loadCourses(String cid) {
		// Offline, no task runs, so the stored list is shown straight away; hideLoading is still
		// called, though no dialog was opened on this path.
		if (NetUtil.isConnected(this)) {
			showLoading();
			Map<String, String> parameters = new HashMap<String, String>();
			String ptime = DateUtil.format(new Date());
			// The key is an MD5 of a fixed prefix, the ptime string and a fixed secret. The same
			// ptime value must go into both pkey and ptime.
			parameters.put("pkey",
					HashUtil.md5("20" + ptime + "YOUR_PKEY_SECRET"));
			parameters.put("ptime", ptime);
			parameters.put("courseID", cid);
			parameters.put("count", "20");
			parameters.put("platformSource", "1");
			new NewCourseTask(parameters, handler, this).execute();
		} else {
			showCourses();
			hideLoading();
		}
	}

	private void initViews() {

		backButton = (Button) findViewById(R.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("返回");

		listView = (ListView) findViewById(R.id.list);
		titleView = (TextView) findViewById(R.id.headerTitle);
		titleView.setText(app.getCourseName());

	}

	private void bindListeners() {
		backButton.setOnClickListener(backClickListener);
	}

	/**
	 * 初始化消息处理
	 */
	private void initHandler() {
		handler = new CourseHandler(this);
	}

	final void showCourses() {
		courseList = courseStore.getNewCourses(courseId);
		// A null or empty result shows a toast and sets a null adapter, so rows from an earlier
		// binding are removed.
		if (courseList != null && courseList.size() > 0) {
			bindAdapter();
		} else {
			ToastUtil.showText(this, "没有最新课件信息");
			listView.setAdapter(null);
		}
	}

	/**
	 * 绑定到课程列表
	 */
	private void bindAdapter() {
		adapter = new CourseListAdapter(this, R.layout.course_item, courseList);
		listView.setAdapter(adapter);
	}

	/**
	 * 显示进度框
	 */
	private void showLoading() {
		progressDialog = DialogUtil.createProgressDialog(this, "正在加载数据");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	final void hideLoading() {
		// The null check covers the offline path, where showLoading has never created a dialog.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_new_course);
		// Order matters: app and courseId come first, the handler must exist before loadCourses
		// passes it to the task, and the views must exist before listeners are bound.
		initData();
		initViews();
		initHandler();
		bindListeners();
		loadCourses(courseId);
	}

	private TextView titleView;
	private CourseListAdapter adapter;
	private ProgressDialog progressDialog;
	private Button backButton;
	private ListView listView;
	private ModelApplication app;
	private Handler handler;
	private NewCourseStore courseStore;
	private List courseList;

	private String courseId;

	private View.OnClickListener backClickListener = new BackClickListener(this);

}
