/*
 * Lists the courses cached on the device and opens each one's download list. On every resume it
 * reloads the courses from CwareDbHelper for the current user and rebuilds the adapter. When no
 * courses are found it shows an error panel without a retry button. The left title button closes
 * the screen, and the right one opens ActivationActivity to import packages if PackageChecker
 * allows it.
 */
package com.obdera.chinalawedu.phone.download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.db.CwareDbHelper;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.course.entity.CourseItem;
import com.obdera.chinalawedu.phone.download.activate.ActivationActivity;
import com.obdera.chinalawedu.phone.download.adapter.DownloadAdapter;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.cwarepackage.core.PackageChecker;

import java.util.ArrayList;

/**
 * Description :缓存课件包运营类
 */
public class DownloadDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button leftButton, rightButton;
	private TextView titleText;
	private ListView cwareList;
	ArrayList<CourseItem> cwareItems;
	private DownloadAdapter cwareAdapter;
	/**
	 * Holds this activity and serves as the Context for starting activities.
	 */
	private DownloadDetailActivity self;
	private ModelApplication app;
	private CwareDbHelper dbHelper;
	private LoadErrLayout errLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout directly and prepares data before views; the BaseActivity hooks below
		// are left empty.
		setContentView(R.layout.download_detail_layout);
		initDetailData();// 初始化数据
		initDetailViews();// 初始化页面
	}

	@Override
	protected void onResume() {
		// Reloading on each resume picks up courses added while another screen, such as the import
		// screen, was in front.
		loadItems();// 加载数据
		refreshAdapter();// 刷新listview
		super.onResume();
	}

	/**
	 * Function:初始化页面
	 */
	private void initDetailViews() {
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText(PageExtra.getEmail());
		// 课程列表
		cwareList = (ListView) findViewById(R.id.cwareListView);
		errLayout =(LoadErrLayout) findViewById(R.id.load_err);
		cwareList.setOnItemClickListener(new ItemClickListener(this));

		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("导入");
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void initContentView() {
	}

	/**
	 * Function:初始化数据
	 */
	private void initDetailData() {
		self = this;
		app = (ModelApplication) getApplicationContext();
		dbHelper = new CwareDbHelper(this);
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initHandler() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Function:加载数据，到本地数据库中查找课程信息
	 */
	private void loadItems() {
		// Queries by the user's mobile and the upgrade-notice flag; a null result is handled by
		// refreshAdapter like an empty list.
		cwareItems = dbHelper.queryCourses(PageExtra.getMobile(),PageExtra.isUpgradeNotice());
	}

	/**
	 * Function:点击课程类的方法
	 * 
	 * @param cw
	 *            课程
	 */
	public void openDownloadList(CourseItem cw) {
		// Passes the class number, class title, cware id, cware URL and cwid to
		// DownLoadListActivity as intent extras.
		Intent downloadItent = new Intent(self, DownLoadListActivity.class);
		// 将相应的参数传入
		downloadItent.putExtra("classNum", cw.getClassNum());
		downloadItent.putExtra("classTitle", cw.getClassTitle());
		downloadItent.putExtra("cwareID", cw.getCwareId());
		downloadItent.putExtra("cwareurl", cw.getCwareUrl());
		downloadItent.putExtra("cwid", cw.getCwId());
		self.startActivity(downloadItent);
		
	}

	/**
	 * Function:绘制课程
	 */
	private void refreshAdapter() {
		// 如果cwareItems不为空，显示该课程信息，否则显示空列表
		if (cwareItems != null && cwareItems.size() > 0) {
			cwareAdapter = new DownloadAdapter(cwareItems, this);
			cwareList.setAdapter(cwareAdapter);
			errLayout.setErrVisible(false);
		} else {
			// An empty adapter is still set so that rows from an earlier load disappear, and the
			// error panel shows its message with retry hidden.
			ArrayList<CourseItem> courseKinds = new ArrayList<CourseItem>();			
			cwareAdapter = new DownloadAdapter(courseKinds, this);
			cwareList.setAdapter(cwareAdapter);
			
			errLayout.setErrVisible(true);
			errLayout.setRetryVisible(false);
			errLayout.setErrText("您还未下载课程，请到视频课程中下载");
			
			
		}
	}

	/**
	 * Function:返回及导入按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			// The import screen opens only when PackageChecker.canImport allows it; otherwise the
			// click does nothing here.
			if (PackageChecker.canImport(context)) {
				Intent activationIntent = new Intent(self, ActivationActivity.class);
				self.startActivity(activationIntent);
			}
			break;
		default:
			break;
		}
	}

}
