/*
 * Drives the exam-paper list screen for the center passed in the activity's "center" extra. It
 * wires the title-bar buttons and the pull-to-refresh list, then decides whether to fetch papers
 * from the server or rely on the local cache. It shows the resulting papers through a
 * PaperListAdapter. Fetching queues two background tasks on the application: one for the paper
 * list and one for paper parts, each given a callback that holds this controller. A
 * DownloadReceiver updates the download banner from "updatePaper" broadcasts for this center;
 * start registers it and stop removes it, so stop expects start to have run first.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.app.ui.widget.PopupMenuWindow;
import com.obdera.chinalawedu.phone.exam.adapter.PaperListAdapter;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.task.PaperLoadTask;
import com.obdera.chinalawedu.phone.exam.task.PaperPartLoadTask;
import com.obdera.chinalawedu.phone.exam.task.UpdateService;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.UpdateTimeChecker;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PaperController implements View.OnClickListener {
	PaperActivity activity;
	private PaperListAdapter adapter;
	ExamCenter center;
	Handler handler;
	private TextView titleView;
	/**
	 * Download banner; it starts hidden and is shown by startDownload, by showPapers when
	 * UpdateService is busy with this center, and it is restyled by DownloadReceiver.
	 */
	View downloadLayout;
	private TextView downloadTextView;
	private DownloadReceiver downloadReceiver;

	public XListView listView;
	private IntentFilter filter;
	/**
	 * Last list handed to showPapers; refreshItem writes updated entries back into it at the same
	 * position.
	 */
	private ArrayList<ExamPaper> papers;

	/**
	 * initView must run before setCenter because setCenter writes into titleView; when the intent
	 * has no center, nothing is requested here and the list stays empty.
	 */
	public PaperController(PaperActivity paperActivity, Handler handler) {
		this.activity = paperActivity;
		this.handler = handler;
		center = (ExamCenter) paperActivity.getIntent().getSerializableExtra(
				"center");
		initView();
		if (center != null) {
			setCenter(center);
		}
	}

	public void initView() {
		listView = (XListView) activity.findViewById(R.id.examPaperListView);
		TextView leftbutton = (TextView) activity.findViewById(R.id.leftButton);
		leftbutton.setOnClickListener(this);
		ViewUtil.expandTouchArea(leftbutton, 20, 20, 80, 80);
		leftbutton.setVisibility(View.VISIBLE);
		TextView rightButton = (TextView) activity
				.findViewById(R.id.rightButton);
		rightButton.setBackgroundColor(Color.TRANSPARENT);

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.titlebar_right_button, 0, 0, 0);
		ViewUtil.expandTouchArea(rightButton, 0, 0, 100, 100);
		rightButton.setOnClickListener(this);
		titleView = (TextView) activity.findViewById(R.id.titlebarTextView);
		// 下载
		downloadLayout = activity.findViewById(R.id.exam_download_layout);
		downloadLayout.setVisibility(View.GONE);
		downloadTextView = (TextView) activity
				.findViewById(R.id.examDownloadTextView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// The refresh key is the int 1109 concatenated with the center id, or "1109" alone when
		// there is no center, so center id "42" gives "110942".
		listView.setRefreshListener(new PullRefreshListener(this), new String[] { 1109 + (center != null ? center.getCenterId() : "")+ "" });// 下拉刷新样式
	}

	/**
	 * The centerID argument is not used; the papers are shown for the current center field.
	 */
	public void onPapersLoaded(String centerID, ArrayList<ExamPaper> papers) {
		showPapers(papers);
	}

	/**
	 * The loading layout is hidden only for a non-empty list, so an empty or null result leaves it
	 * in place, and the adapter is still replaced either way.
	 */
	private void showPapers(ArrayList<ExamPaper> papers) {
		this.papers = papers;
		// 隐藏空布局
		if (papers != null && !papers.isEmpty()) {
			activity.hideLoading();
		}
		adapter = new PaperListAdapter(activity, papers, center);// 设置ListView 的adapter
		listView.setAdapter(adapter);

		// Requires a non-null center; the id is compared as text against UpdateService's static
		// centerId so that a download already being handled for this center shows the banner
		// again.
		if (center.getCenterId().equals("" + UpdateService.centerId)) {// 如果已经正在下载
			downloadTextView.setText("正在下载试题...");
			downloadLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the title first and then starts the request, so the title is correct even if the
	 * request fails or finds nothing new.
	 */
	public void setCenter(ExamCenter center) {
		this.center = center;
		titleView.setText(center.getCenterName());
		requestPaper(center.getCenterId());
	}

	/**
	 * A network fetch is needed when the update checker reports the paper-interface URL plus this
	 * center id as due, or when the current user has no cached papers for the center. In every
	 * branch message 22 carrying the center id is posted to the handler; the branches differ only
	 * in whether a fetch is also started and whether the no-network toast is shown.
	 */
	private void requestPaper(String centerID) {
		if (UpdateTimeChecker.needUpdate(1,
				ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_PAPER_INTERFACE")
						+ centerID)
				|| !ExamDao.hasPapers(centerID, AppConfig.getUid())) {// 有更新或者无缓存
			if (NetUtil.isNetworkAvailable(activity)) {// 网络可用时请求
				handler.sendMessage(handler.obtainMessage(
						22, centerID));
				fetchPaper(centerID);
			} else {
				ToastUtil.show(activity,
						R.string.global_no_internet);
				handler.sendMessage(handler.obtainMessage(
						22, centerID));
				// Offline with nothing to fetch, the spinner stops so the empty layout shows
				// instead of endless loading.
				activity.hideLoading();// 网络不可用时不再显示loading,直接显示空布局
			}
		} else {// 不需要更新
			handler.sendMessage(handler.obtainMessage(
					22, centerID));
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void fetchPaper(String centerID) {
		listView.startRefresh();
		Map<String, String> params = new HashMap<String, String>();
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
		String time = dateformat1.format(new Date());
		params.put(
				"pkey",
				BaseApplication.domain != "@chinaacc.com"
						&& BaseApplication.domain != "@zikao365.com" ? HashUtil
						.hash(centerID
								+ time
								+ ConfigManager
										.getInstance().getProperties()
										.getProperty(
												"PERSONAL_KEY4"))
						: HashUtil.hash(centerID
								+ "1"
								+ time
								+ ConfigManager
										.getInstance().getProperties()
										.getProperty(
												"PERSONAL_KEY3")));
		params.put("time", time);
		params.put("centerID", centerID);
		params.put("platformSource", "1");
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = UrlUtil.buildUrl(ConfigManager.getInstance().getProperties()
				.getProperty("examapi")
				+ ConfigManager.getInstance().getProperties()
						.getProperty(
								"EXAM_QZ_PAPER_INTERFACE"), params);
		BaseApplication
				.getInstance()
				.addTask(new PaperLoadTask(centerID, handler, activity,
						url, new PaperLoadCallback(this)));
		// 开启下载试卷模板任务
		fetchPaperParts(centerID);

	}

	@SuppressLint("SimpleDateFormat")
	private void fetchPaperParts(String centerID) {
		if (NetUtil.isNetworkAvailable(activity)) {
			Map<String, String> paperParams = new HashMap<String, String>();
			paperParams.put("centerID", centerID);
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
			String time = dateformat1.format(new Date());
			paperParams
					.put("pkey",
							BaseApplication.domain != "@chinaacc.com"
									&& BaseApplication.domain != "@zikao365.com" ? HashUtil
									.hash(time
											+ ConfigManager
													.getInstance()
													.getProperties()
													.getProperty(
															"PERSONAL_KEY4"))
									: HashUtil.hash(centerID
											+ time
											+ ConfigManager
													.getInstance()
													.getProperties()
													.getProperty(
															"PERSONAL_KEY3")));
			paperParams.put("time", time);
			paperParams.put("platformSource", "1");
			paperParams.put("random", String.valueOf(new Random().nextLong()));
			String parturl = UrlUtil.buildUrl(ConfigManager.getInstance()
					.getProperties().getProperty("examapi")
					+ ConfigManager.getInstance()
							.getProperties()
							.getProperty(
									"EXAM_QZ_PAPERPART_INTERFACE"),
					paperParams);

			BaseApplication.getInstance().addTask(new PaperPartLoadTask(handler, activity,
					parturl, new PaperPartLoadCallback(this)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			activity.finish();
			break;
		case R.id.rightButton:
			PopupMenuWindow popup = new PopupMenuWindow(activity);
			popup.setOnItemClickListener(new PopupItemListener(this,popup));
			popup.show(v);
			break;

		}
	}
	/**
	 * 显示确认删除对话框
	 */
	@SuppressLint("ShowToast")
	final void showDeleteDialog() {
		// The texts are set only after show(), and the confirm action is left to
		// DeleteConfirmListener, which receives this controller and the dialog.
		ConfirmDialog deletePaperDialog = new ConfirmDialog(activity);
		deletePaperDialog.show();
		ConfirmDialog.DialogViews dialogViews = deletePaperDialog.getViews();
		dialogViews.messageView.setText("确定要删除？");
		dialogViews.confirmButton.setText("确定");
		dialogViews.cancelButton.setText("取消");
		deletePaperDialog.setOnConfirmListener(new DeleteConfirmListener(this,deletePaperDialog));
	}

	/**
	 * 判断服务是否在运行
	 * 
	 * @return 是否运行
	 */
	final boolean isServiceRunning(String className) {
		// Looks at no more than 30 running services from ActivityManager and matches the full
		// class name, so a service outside that list reports false.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		for (int index = 0; index < serviceList.size(); index++) {
			if (className.equals(serviceList.get(index).service.getClassName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 开始下载
	 */
	final void startDownload() {
		// Requires a non-null center whose id parses as an int; Integer.valueOf throws
		// NumberFormatException otherwise. The banner gets the same "downloading" styling that
		// DownloadReceiver applies for cmd 2.
		Intent updateIntent = new Intent(activity,
				UpdateService.class);
		updateIntent.putExtra("updateExam", true);// 下载题目
		updateIntent.putExtra("centerID", Integer.valueOf(center.getCenterId()));// 下载centID
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startService(updateIntent);
		downloadLayout.setVisibility(View.VISIBLE);
		downloadTextView.setText("下载中");
		downloadTextView
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(
								R.drawable.exam_icon_downloading), null);
		downloadTextView.setTextColor(0xFF0078C4);
		downloadLayout.setBackgroundColor(0xFFDCFBFF);
	}

	/**
	 * 广播下载试卷信息
	 */
	private void broadcastUpdating() {

		// Sends action "updatingPaper" with cmd 0; the receiver here filters only "updatePaper",
		// so this controller never receives its own broadcast.
		Intent intent = new Intent();
		intent.putExtra("cmd", 0);
		intent.setAction("updatingPaper");
		activity.sendBroadcast(intent);
	}

	/**
	 * 注册下载Receiver
	 */
	public void registerDownloadReceiver() {
		// Creates a fresh receiver and filter on each call; unregisterDownloadReceiver removes
		// only the latest one.
		downloadReceiver = new DownloadReceiver();
		filter = new IntentFilter();
		filter.addAction("updatePaper");
		activity.registerReceiver(downloadReceiver, filter);
	}

	/**
	 * 解除下载广播
	 */
	public void unregisterDownloadReceiver() {
		activity.unregisterReceiver(downloadReceiver);
	}

	/**
	 * Ignores broadcasts until a center is set and those whose integer centerID extra (-2 when
	 * absent) differs from this center's id. A missing cmd defaults to -1 and is treated like a
	 * user cancel. cmd 1 switches the banner to the finished style with the icon on the left; cmd
	 * 2 restores the downloading style with the icon on the right.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (center == null)
				return;
			if (center.getCenterId().equals(
					"" + intent.getIntExtra("centerID", -2))) {// 取各自的网络广播刷新界面 规避错误
				switch (intent.getIntExtra("cmd", -1)) {
				case -1:// 用户手动停止下载
					broadcastUpdating();// 在下载缓存的时候用户按了取消下载，提示用户可以取消下载
					Toast.makeText(context,
									R.string.exam_cancel_update, Toast.LENGTH_SHORT).show();
					break;
				case 1://下载完成
					downloadTextView.setText("下载完成");
					downloadTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.exam_icon_downloaded),null,null,null);
					downloadTextView.setTextColor(0xFF40960D);
					downloadLayout.setBackgroundColor(0xFFC7FDCF);
					//试题下载完成
					Toast.makeText(context,
									R.string.exam_finished_update_question, Toast.LENGTH_SHORT).show();
					break;
				case 2:// 下载中
					downloadTextView.setText("下载中");
					downloadTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.exam_icon_downloading),null);
					downloadTextView.setTextColor(0xFF0078C4);
					downloadLayout.setBackgroundColor(0xFFDCFBFF);
					break;
				default:
					break;
				}
			}
		}
	}

	/** 页面可见时收下载广播 */
	public void start() {
		registerDownloadReceiver();
	}

	public void stop() {
		unregisterDownloadReceiver();
	}

	/** 从答题页回来后刷新刚做的那份试卷的做题数据 */
	public void selectPaper(int position) {
		if (adapter != null && position < adapter.getCount()) {
			refreshItem(position);
		}
	}

	/**
	 * 刷新ListView中某一个item的做题数据
	 * @param position
	 */
	public void refreshItem(int position) {
		// Recomputes counts from ExamDao for the current user: with 50 questions and 12 done,
		// undone becomes 38. Right and wrong counts are read directly, then the list is redrawn
		// and the controller's list keeps the updated paper at the same position.
		ExamPaper paper = (ExamPaper) adapter.getItem(position);
		paper.setUndoneCount(
				paper.getQuestionCount()- ExamDao.countDone(AppConfig.getUid(), paper.getPaperId()));
		paper.setRightCount(ExamDao.countRight(AppConfig.getUid(), paper.getPaperId()));
		paper.setWrongCount(ExamDao.countWrong(AppConfig.getUid(), paper.getPaperId()));
		adapter.notifyDataSetChanged();
		papers.remove(position);
		papers.add(position, paper);
	}
	
	
}
