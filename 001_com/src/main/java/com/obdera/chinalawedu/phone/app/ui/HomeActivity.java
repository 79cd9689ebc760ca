/*
 * Home tab with a four-entry menu list, a login button and two large buttons. onResume sets the
 * left button's label from login state and the most recent course, and onClick reads that label
 * back to decide between resuming playback and switching the parent tab host to tab 1. Resuming
 * starts a video query. checkAndPlay takes a fetched VideoGroup and applies the wifi-only setting
 * to courses that were never downloaded. startPlayer then checks the free flag or the purchase
 * before it launches PlayController. The right button opens sign-in when logged in, and otherwise
 * a login prompt.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.adapter.MenuAdapter;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.data.MenuItem2;
import com.obdera.chinalawedu.phone.app.parser.VideoListParser;
import com.obdera.chinalawedu.phone.app.request.RequestTask;
import com.obdera.chinalawedu.phone.app.request.VideoQueryType;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.app.ui.widget.bar.TopBar;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.request.params.ParamsBuilder;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>说明：首页Activity</p>
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView leftBarText;
	private TextView loginButton;
	private LinearLayout pageLeftLayout;
	private LinearLayout pageRightLayout;
	private TextView pageLeftText;
	private RelativeLayout pageLayout;
	private ListView mainListView;
	private MenuAdapter listAdapter;
	private ArrayList<MenuItem2> menuItems = new ArrayList<>();
	private Course currentCourse;

	@Override
	protected void setLayout() {
		setContentView(R.layout.home_layout);
	}

	@Override
	protected void initData() {
		// Titles and icons are parallel arrays indexed together. The loop runs over the titles
		// length, so icons needs at least that many entries.
		String[] titles = {"考试资讯", "附近的同学", "试听课程", "选课中心"};
		int[] icons = {R.drawable.home_icon_examandconsult, R.drawable.home_icon_location, R.drawable.home_icon_audition, R.drawable.home_icon_shoppingtrolley};
		for (int i = 0; i < titles.length; i++) {
			menuItems.add(new MenuItem2(titles[i], icons[i]));
		}
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText(R.string.site_name);
		leftBarText = (TextView) findViewById(R.id.bar_left);
		leftBarText.setVisibility(View.GONE);
		loginButton = (TextView) findViewById(R.id.bar_right);
		loginButton.setText("登录");
		ViewUtil.expandTouchArea(loginButton, 80, 80, 80, 80);
		mainListView = (ListView) findViewById(R.id.mainListView);
		pageLayout = (RelativeLayout) findViewById(R.id.pageLayout);
		pageLeftLayout = (LinearLayout) findViewById(R.id.pageLeftButton);
		pageRightLayout = (LinearLayout) findViewById(R.id.pageRightButton);
		pageLeftText = (TextView) findViewById(R.id.pageLeftTextView);
	}

	@Override
	protected void setListeners() {
		loginButton.setOnClickListener(this);
		pageLeftLayout.setOnClickListener(this);
		pageRightLayout.setOnClickListener(this);
		mainListView.setOnItemClickListener(new HomeItemClickListener(this));
	}

	@Override
	protected void initViews() {
		TopBar topBar = new TopBar(activity);
		pageLayout.addView(topBar.getView());
		listAdapter = new MenuAdapter(activity, menuItems);
		mainListView.setAdapter(listAdapter);
	}

	@Override
	protected void release() {

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the button hides after a login in LoginActivity.
		if (AppConfig.isLogin()) {
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}

		// The label becomes "继续学习" only when the user is logged in and a recent course exists.
		// onClick depends on this exact text.
		currentCourse = CourseQuery.getRecentCourse(AppConfig.getUid());
		if (AppConfig.isLogin() && currentCourse != null) {
			pageLeftText.setText("继续学习");
		} else {
			pageLeftText.setText("开始学习");
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Ignores clicks on views that are not currently shown.
		if (!view.isShown()) {
			return;
		}
		switch (view.getId()) {
			case R.id.pageLeftButton:
				MobclickAgent.onEvent(this, "tabindexContinueStudy");
				// Playback resumes only on the resume label with a course present. A loading
				// dialog is shown while the video list is queried for currentCourse.
				if ("继续学习".equals(pageLeftText.getText().toString()) && currentCourse != null) {
					DialogUtil.showLoading(activity, "正在启动播放器..");
					RequestTask<VideoQueryType> requestTask = new RequestTask<>(
							VideoQueryType.Query_Video);
					requestTask.setListener(new VideoQueryCallback(this, requestTask));
					requestTask.setParams(new ParamsBuilder().add(currentCourse).build());
					requestTask.start();
				} else if ("开始学习".equals(pageLeftText.getText().toString())) {
					((TabMainActivity) activity.getParent()).selectTab(1);
				}
				break;
			case R.id.pageRightButton:
				MobclickAgent.onEvent(this, "tabindexCheckin");
				if (AppConfig.isLogin()) {
					intent = new Intent(activity, SignInActivity.class);
					startActivity(intent);
				} else {
					// Logged out: the dialog is shown first, then its message and confirm text are
					// filled in, and confirming goes through LoginDialogListener.
					final ConfirmDialog dialog = new ConfirmDialog(activity);
					dialog.show();
					ConfirmDialog.DialogViews views = dialog.getViews();
					views.messageText.setText("请先登录");
					views.confirmText.setText("登录");
					dialog.setConfirmListener(new LoginDialogListener(this, dialog));
				}
				break;
			case R.id.bar_right:
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	final void checkAndPlay(VideoListParser.VideoGroup videos) {
		// Returns silently on a null group or an empty video list.
		if (videos == null || videos.videos == null || videos.videos.isEmpty()) {
			return;
		}

		boolean isDownloading = false;
		// The ids become strings. A status of -1 means not downloaded; any other status skips the
		// wifi check.
		String courseid = "" + currentCourse.getCourseId();
		String cwareid = "" + currentCourse.getCwareId();
		int status = CourseDownloadDao.getDownloadStatus(cwareid, courseid);
		if (status == -1) {
			// 未下载
		} else {
			isDownloading = true;
		}

		if (isDownloading) {
			startPlayer(videos);
		} else {
			// A course that was never downloaded will not play on a non-wifi network when
			// wifi-only is set. A toast is shown instead.
			if (AccountManager.getInstance().isWifiOnly() && !NetUtil.isWifi(activity)) {
				ToastUtil.show(activity, R.string.global_please_use_wifi);
			} else {
				startPlayer(videos);
			}
		}
	}

	private void startPlayer(VideoListParser.VideoGroup group) {
		Intent intent;
		Bundle bundle;
		DownloadedVideo video = null;
		try {
			// An index outside the list throws here. The exception is caught, video stays null,
			// and nothing is launched. For example, index 3 in a list of 3 videos.
			video = group.videos.get(group.index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (video != null) {
			String isFree = video.getFreeFlag();
			// Free flag "1" or a bought subject lets playback go on; otherwise a toast is shown
			// and the method returns.
			if ("1".equals(isFree) || DownloadServiceUtil.isBought(currentCourse.getSubjectId(),
					AppConfig.getUid())) {
				// continue
			} else {
				ToastUtil.show(activity, R.string.course_not_buy_course);
				return;
			}
			intent = new Intent(activity, PlayController.class);
			bundle = new Bundle();
			bundle.putInt("index", group.index);
			bundle.putString("cwID", currentCourse.getCwId());
			bundle.putString("cwareID", "" + currentCourse.getCwareId());
			bundle.putString("cName", currentCourse.getCwareName());
			bundle.putString("cwareUrl", currentCourse.getCwareUrl());
			bundle.putString("subjectID", currentCourse.getSubjectId());
			// This cast needs the list's runtime class to implement Serializable, or a
			// ClassCastException is thrown.
			bundle.putSerializable("videos", (Serializable) group.videos);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Shared by the click branches that start activities.
	 */
	Intent intent;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips super.onKeyDown and returns false, so this activity does not handle the key
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
