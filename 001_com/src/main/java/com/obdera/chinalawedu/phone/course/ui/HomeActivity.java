/*
 * Home screen for the current subject, with shortcuts to resume the last video or exam, open
 * history, downloads, the course list and the exam centre. onCreate builds the handler, binds
 * views and DAOs, then runs HomeInitializer. Each onResume refreshes the login and purchase
 * buttons, the last-exam label and the unfinished and new counts, then starts a CourseListTask.
 * That task's message 2 makes the handler pick a course to resume from video 0. onClick dispatches
 * by view id. Playback needs a free flag or a purchase, and the exam shortcut parses a
 * "centerID-paperViewID" value cached per subject and user.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.task.HomeInitializer;
import com.obdera.chinalawedu.phone.app.util.LoginLauncher;
import com.obdera.chinalawedu.phone.app.ui.BaseActivity;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.MajorActivity;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.app.ui.MySubjectActivity;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.dao.CourseDao;
import com.obdera.chinalawedu.phone.course.dao.VideoDao;
import com.obdera.chinalawedu.phone.course.dao.UnfinishedDao;
import com.obdera.chinalawedu.phone.course.task.CourseListTask;
import com.obdera.chinalawedu.phone.download.ui.DownloadDetailActivity;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.task.CenterCache;
import com.obdera.chinalawedu.phone.exam.ui.CenterActivity;
import com.obdera.chinalawedu.phone.exam.ui.ExamActivity;
import com.obdera.chinalawedu.phone.exam.ui.PaperActivity;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.chinalawedu.phone.shopping.ui.ElectiveCenterActivity;
import com.obdera.lib.exit.BackPressHelper;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseActivity implements
		View.OnClickListener {
	HomeActivity activity;
	ModelApplication app;
	private Handler loadHandler;
	private Button topButton;
	private BackPressHelper networkHelper;
	private TextView nameText;
	private Button buyButton;
	private Button loginButton;
	private TextView cwareTab;

	private ProgressDialog progressDialog;
	TextView examText;

	private RelativeLayout playLayout;
	private RelativeLayout examLayout;
	private RelativeLayout historyLayout;
	private RelativeLayout downloadLayout;
	private TextView lastExamName;
	private TextView examCenterLink;
	private TextView unfinishedText;
	private TextView newCountText;
	private ExamDao examDao;
	private UnfinishedDao unfinishedDao;
	/**
	 * Result map from CourseListTask; null or empty means no course can be resumed, which the play
	 * shortcut checks.
	 */
	HashMap courseMap;
	private VideoDao recordDao;
	private CourseDao courseRecordDao;
	ArrayList videos;
	/**
	 * Always reset to 0 when a new course is picked, so playback starts from that course's first
	 * video.
	 */
	int videoIndex;
	Course currentCourse;

	/**
	 * Every message dismisses the progress dialog first, whatever its code; only what == 2 carries
	 * data.
	 */
	private void initHandler() {
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgress();
				switch (msg.what) {
				case 2:
					markCourseList(msg);
					break;
				default:
					break;
				}
			}

			// 取第一门课程作为最近听课的课程
			private void markCourseList(Message msg) {
				// HashMap iteration order is unspecified, so the chosen course is whichever value
				// the iterator yields first. A null or empty map keeps the previous course and
				// videos.
				courseMap = (HashMap) msg.obj;
				if (courseMap != null && courseMap.size() != 0) {
					currentCourse = (Course) courseMap.values().iterator().next();
					videos = currentCourse.getVideoList();
					videoIndex = 0;
					examText.setText(currentCourse.getCwName());
				}
			}
		};
	}

	/**
	 * The index must be within videoList or get throws. A null item does nothing. An item whose
	 * free flag is not "1" plays only if the app reports a purchase; otherwise a toast is shown
	 * and nothing starts. The whole list goes along as a Serializable extra together with the
	 * index, so the player knows the position within the list.
	 */
	private void playVideo(int index, Course cwareDetail, ArrayList videoList) {
		DownloadedVideo cwareItem = (DownloadedVideo) videoList.get(index);

		if (cwareItem != null) {
			if (!"1".equals(cwareItem.getFreeFlag())) {
				if (!app.isPurchased()) {
					ToastUtil.showRes(activity,
							2131296260);
					return;
				}
			}
			Intent intent = new Intent(this, PlayController.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putString("cwID", cwareDetail.getCwId());
			bundle.putString("cwareID", cwareDetail.getCwareId());
			bundle.putString("cName", cwareDetail.getCwName());
			bundle.putString("cwareUrl", cwareDetail.getCwareUrl());
			bundle.putString("subjectID", app.getSubjectId());
			bundle.putSerializable("videos", videoList);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * Passes both the scalar ids and names and the paper and centre objects themselves as extras.
	 */
	private void startExam(ExamPaper paper, ExamCenter center) {
		Intent intent = new Intent(activity, ExamActivity.class);
		intent.putExtra("centerName", center.getCenterName());
		intent.putExtra("centerId", center.getCenterId());
		intent.putExtra("paperName", paper.getPaperName());
		intent.putExtra("paperId", paper.getPaperId());
		intent.putExtra("cmd", 0);
		intent.putExtra("paperViewId", paper.getPaperViewId());
		// ExamActivity reads the paper and its centre themselves.
		intent.putExtra("paper", paper);
		intent.putExtra("center", center);
		activity.startActivity(intent);
	}

	/**
	 * Sets app and activity before anything else uses them. The DAOs are created once here and
	 * reused on every resume.
	 */
	private void initViews() {
		app = (ModelApplication) getApplicationContext();
		activity = this;
		networkHelper = new BackPressHelper();
		examDao = new ExamDao(activity);
		unfinishedDao = new UnfinishedDao(activity);
		recordDao = new VideoDao(activity);
		courseRecordDao = new CourseDao(activity);
		nameText = (TextView) findViewById(R.id.note_txtTitle);
		nameText.setText(app.getSubjectName());
		topButton = (Button) findViewById(R.id.note_btnTitle);
		topButton.setVisibility(View.VISIBLE);
		loginButton = (Button) findViewById(R.id.note_btnBack);
		buyButton = (Button) findViewById(R.id.buy_button);
		loginButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		buyButton.setText("购买课程");
		cwareTab = (TextView) findViewById(R.id.courseText);
		cwareTab.setOnClickListener(this);
		playLayout = (RelativeLayout) findViewById(R.id.playLayout);
		playLayout.setOnClickListener(this);
		examText = (TextView) findViewById(R.id.examText);
		examLayout = (RelativeLayout) findViewById(R.id.examLayout);
		examLayout.setOnClickListener(this);
		lastExamName = (TextView) findViewById(R.id.lastExamName);
		examCenterLink = (TextView) findViewById(R.id.examCenterLink);
		examCenterLink.setOnClickListener(this);
		historyLayout = (RelativeLayout) findViewById(R.id.historyLayout);
		historyLayout.setOnClickListener(this);
		unfinishedText = (TextView) findViewById(R.id.unfinishedText);
		unfinishedText.setOnClickListener(this);
		downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
		downloadLayout.setOnClickListener(this);
		newCountText = (TextView) findViewById(R.id.newCountText);
		newCountText.setOnClickListener(this);
		// Forwards to the shared onClick, which matches topButton by id.
		topButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onClick(v);
			}
		});
	}

	/**
	 * Three states. Logged out: the login button shows "登录", buy is hidden, and the title reads
	 * "全部课程". Logged in without a purchase: buy is shown and the title stays "全部课程". Purchased:
	 * buy is hidden and the title reads "我的课程". The login button is hidden whenever the user is
	 * logged in.
	 */
	private void updateLoginButtons() {
		if (!app.isLogin()) {
			buyButton.setVisibility(View.INVISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setText("登录");
			topButton.setText("全部课程");
		} else {
			if (!app.isPurchased()) {
				buyButton.setVisibility(View.VISIBLE);
				topButton.setText("全部课程");
			} else {
				buyButton.setVisibility(View.INVISIBLE);
				topButton.setText("我的课程");
			}
			loginButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The key joins subject and uid; for example, subject "12" and uid "u7" give "lastExam-12-u7".
	 * A stored value such as "3-45" yields centre "3" and paper view "45"; only the first two
	 * parts are used. A value without "-" clears the label. The label needs both names, as in
	 * "Centre(Paper)".
	 */
	private void showLastExam() {
		CenterCache cache = new CenterCache(activity);
		String lastExamKey = "lastExam-" + app.getSubjectId() + "-" + app.getUid();
		String lastExamID = cache.read(lastExamKey);
		if (lastExamID.contains("-")) {
			String centerID = lastExamID.split("-")[0];
			String paperViewID = lastExamID.split("-")[1];
			ExamCenter lastCenter = examDao.getCenter(app.getUid(),
					centerID, app.getSubjectId());
			ExamPaper lastPaper = examDao.getPaper(centerID,
					paperViewID);

			String centerName = lastCenter.getCenterName();
			String paperName = lastPaper.getPaperName();
			if (centerName != null && paperName != null) {
				lastExamName.setText(centerName + "(" + paperName + ")");
			} else {
				lastExamName.setText("");
			}
		} else {
			lastExamName.setText("");
		}
	}

	/**
	 * Zero clears the text; for example, 3 shows "3条未学完".
	 */
	private void showUnfinished() {
		int unfinishedCount = unfinishedDao.getUnfinishedCount(app.getUid(),
				app.getSubjectId());
		if (unfinishedCount == 0) {
			unfinishedText.setText("");
		} else {
			unfinishedText.setText(unfinishedCount + "条未学完");
		}
	}

	/**
	 * A new task is created on each call because an AsyncTask instance can run only once. Its
	 * result reaches loadHandler as message 2.
	 */
	private void loadCourseList() {
		CourseListTask cTask = new CourseListTask(HomeActivity.this,
				loadHandler);
		cTask.execute();

	}

	/**
	 * This local CourseDao hides the field of the same name. A null or empty subject id returns
	 * early and leaves the previous text unchanged.
	 */
	private void showNewCount() {
		CourseDao recordDao = new CourseDao(activity);
		if (app.getSubjectId() == null || "".equals(app.getSubjectId())) {
			return;
		}
		int newCount = recordDao.getNewCount(app.getSubjectId(),
				app.getUid());
		if (newCount > 0) {
			newCountText.setText(newCount + "新");
		} else {
			newCountText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by comparing ids, so topButton's forwarding listener lands in this
		// same branch.
		if (v.getId() == topButton.getId()) {
			if (app.isPurchased()) {
				Intent intent = new Intent();
				intent.setClass(this, MySubjectActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MajorActivity.class);
				startActivity(intent);
				overridePendingTransition(2130968581, 2130968584);
			}
		} else if (v.getId() == loginButton.getId()) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// The transition is set on the parent, because this screen runs embedded in
			// MainTabActivity's ActivityGroup.
			activity.getParent().overridePendingTransition(2130968580,
					0);
		} else if (v.getId() == cwareTab.getId()) {
			// 进入课件
			Intent intent = new Intent();
			intent.setClass(this, CwareActivity.class);
			startActivity(intent);
		} else if (v.getId() == playLayout.getId()) {
			// 播放最后所听课程的视频
			if (this.courseMap == null || this.courseMap.size() == 0) {
				ToastUtil.showText(activity,
						"您还没有听课，请从全部课程中开始听课。");
				return;
			}

			if (this.videos == null || this.videos.size() <= 0) {
				ToastUtil.showRes(activity, 2131296502);
				return;
			}

			boolean sign = true;
			// The Wi-Fi-only setting applies only when the record lookup for this course and video
			// returns -1. In that case, with the setting on and no Wi-Fi, playback is refused with
			// a toast. Any other result plays regardless of the network.
			int isVideoLearn = courseRecordDao.getVideoRecord(
					currentCourse.getCwareId(),
					StringUtil.toInt(((DownloadedVideo) videos.get(videoIndex)).getVideoId()));
			if (isVideoLearn == -1) {
				boolean isRead = AppConfig.getInstance().isWifiOnly();
				if (isRead && !NetUtil.isWifi(activity)) {
					ToastUtil.showRes(activity, 2131296503);
					sign = false;
				}
			}
			if (sign) {
				playVideo(videoIndex, currentCourse, videos);
			}
		} else if (v.getId() == examLayout.getId()) {
			// 重新开始、继续上次做的题
			CenterCache cache = new CenterCache(activity);
			String lastExamKey = "lastExam-" + app.getSubjectId() + "-"
					+ app.getUid();
			String lastExamID = cache.read(lastExamKey);
			// An empty cached value shows a toast. A non-empty value without "-" falls through
			// both branches and does nothing.
			if ("".equals(lastExamID)) {
				ToastUtil.showText(activity, "您还没有做过题");
			} else if (lastExamID.contains("-")) {
				String centerID = lastExamID.split("-")[0];
				String paperViewID = lastExamID.split("-")[1];
				ExamCenter lastCenter = examDao.getCenter(app.getUid(),
						centerID, app.getSubjectId());
				ExamPaper lastPaper = examDao.getPaper(centerID,
						paperViewID);

				String centerName = lastCenter.getCenterName();
				String paperName = lastPaper.getPaperName();
				if (centerName != null && paperName != null) {
					// The saved progress file is looked up as filesDir/uid/lastExamID, for example
					// ".../u7/3-45". If it exists the exam is resumed; otherwise PaperActivity
					// opens on the centre so a paper can be chosen.
					File tmpFile = new File(activity.getFilesDir()
							.getAbsolutePath() + "/" + app.getUid() + "/"
							+ lastExamID);
					if (tmpFile.exists()) {
						startExam(lastPaper, lastCenter);
					} else {
						Intent intent = new Intent(activity, PaperActivity.class);
						intent.putExtra("center", lastCenter);
						activity.startActivity(intent);
					}
				} else {
					ToastUtil.showText(activity, "您还没有做过题");
				}

			}
		} else if (v.getId() == examCenterLink.getId()) {
			Intent intent = new Intent(activity, CenterActivity.class);
			activity.startActivity(intent);
		} else if (v.getId() == historyLayout.getId()) {
			// 最近播放
			Intent intent = new Intent(this, HistoryActivity.class);
			startActivity(intent);
		} else if (v.getId() == downloadLayout.getId()) {
			// 离线下载
			Intent intent = new Intent(activity, DownloadDetailActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.buy_button) {
			// 选课中心
			Intent intent = new Intent(activity, ElectiveCenterActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903099);
		// The handler must exist before HomeInitializer runs and before onResume starts
		// CourseListTask, which posts to it.
		initHandler();
		initViews();
		HomeInitializer initor = new HomeInitializer(this);
		initor.init();
	}

	/**
	 * 返回键的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The same two-step back handling: a first press shows a toast and is recorded, and a press
	 * the helper counts as second calls LoginLauncher.
	 */
	private void checkLogin() {
		if (networkHelper.isSecondPress()) {
			LoginLauncher.start(activity);
		} else {
			ToastUtil.showRes(activity,
					2131296418);
			networkHelper.recordPress();
		}
	}

	/**
	 * Cancels and clears the dialog only when it exists and is showing; otherwise it does nothing.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These refreshes run on every resume, so labels and counts reflect changes made on other
		// screens.
		updateLoginButtons();
		showLastExam();
		showUnfinished();
		showNewCount();
		loadCourseList();
	}
}
