/*
 * Lists the current user's answer records for one exam center, read from ExamDao, and opens
 * ExamActivity for a chosen record through RecordItemClickListener. Records are loaded in loadData
 * and again on every onRestart, so the list is reread when the screen comes back into view. When
 * the user is logged in and sync is enabled, the right title button starts a SyncRecordTask that
 * reports to RecordHandler. The activity registers itself in ActivityStack.activities and removes
 * itself in onDestroy.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.adapter.RecordListAdapter;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.exam.task.SyncRecordTask;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;

/**
 * 考试记录
 */
@SuppressLint("HandlerLeak")
public class RecordPaperActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	RecordPaperActivity activity;
	RecordListAdapter adapter;
	ExamCenter center;
	private LoadingLayout loadingLayout;
	/**
	 * Created when the field is initialised, with this activity passed in so sync results can
	 * update the screen.
	 */
	private Handler handler = new RecordHandler(this);

	@Override
	protected void initLayout() {
		setContentView(R.layout.exam_recordpaper_layout);
		ActivityStack.activities.add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void initData() {
		activity = this;
		center = (ExamCenter) activity.getIntent().getSerializableExtra("center");
	}

	@Override
	protected void initViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		TextView title = (TextView) activity
				.findViewById(R.id.titlebarTextView);
		title.setText("答题历史记录");
		listView = (ListView) activity
				.findViewById(R.id.examPaperRecordListView);
		View leftbutton = activity.findViewById(R.id.leftButton);
		ViewUtil.expandTouchArea(leftbutton, 20, 20, 80, 80);
		leftbutton.setOnClickListener(this);
		leftbutton.setVisibility(View.VISIBLE);
		TextView syncBut = (TextView) findViewById(R.id.rightButton);
		// The sync button is shown only when both login and sync are on; otherwise it is removed
		// from layout, so onClick cannot get the rightButton case.
		if (AppConfig.isLogin()&&AppConfig.isSyncOpen()) {
			syncBut.setText("同步");
			syncBut.setBackgroundColor(Color.TRANSPARENT);
			syncBut.setVisibility(View.VISIBLE);
			syncBut.setOnClickListener(this);
		}else{
			syncBut.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new RecordItemClickListener(this));
	}

	/**
	 * Passes the center, the chosen paper and the cmd mode to ExamActivity.
	 */
	final void openExam(int cmd, ExamPaper paper) {
		Intent intent = new Intent(activity, ExamActivity.class);
		intent.putExtra("center", center);
		intent.putExtra("paper", paper);
		intent.putExtra("cmd", cmd);
		activity.startActivity(intent);

	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void loadData() {
		loadRecords();
	}

	@Override
	protected void onRestart() {
		loadRecords();
		super.onRestart();
	}

	/**
	 * A null center shows only the "no records" toast. Otherwise loading is shown and showRecords
	 * hides it again right away. An empty or null result keeps an empty adapter and adds the
	 * toast.
	 */
	private void loadRecords() {
		if (center != null) {
			// 显示加载中的布局
			showLoading();
			ArrayList<ExamPaper> records = ExamDao.getRecordPapers(center.getCenterId(), AppConfig.getUid());
			showRecords(records);
			if (records != null && !records.isEmpty()) {
				hideLoading();
			} else {
				showEmptyMessage();
			}
		} else {
			showEmptyMessage();
		}
	}

	/**
	 * Replaces the adapter each time, so the list always reflects the latest query rather than
	 * appending.
	 */
	final void showRecords(ArrayList<ExamPaper> records) {
		activity.hideLoading();
		adapter = new RecordListAdapter(activity, records, center);
		listView.setAdapter(adapter);
	}

	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingLayout.startLoading();
	}

	public void hideLoading() {
		loadingLayout.stopLoading();
		loadingLayout.setVisibility(View.GONE);
	}

	public void showEmptyMessage() {
		ToastUtil.show(activity, "没有做题记录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			activity.finish();
			break;
		case R.id.rightButton:
			// Without a center there is no course id to sync, so only the empty-records toast
			// appears.
			if (center == null) {
				showEmptyMessage();
				break;
			}
			if (NetUtil.isNetworkAvailable(activity)) {
				// 显示加载中的布局
				showLoading();
				// Loading stays visible while the task runs; the sync uses the session id, user id
				// and the center's course id.
				new SyncRecordTask(activity, handler).sync(AppConfig.getSid(),
						AppConfig.getUid(), center.getCourseId());
			} else {
				ToastUtil.show(activity,
								R.string.global_no_internet);
			}

			break;
		}
	}

	@Override
	protected void release() {
	}
}
