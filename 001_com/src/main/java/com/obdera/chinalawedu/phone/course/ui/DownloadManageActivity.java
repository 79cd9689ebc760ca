/*
 * Shows the user's downloads: a count of videos still downloading, and a paged view of downloaded
 * subjects with one DownloadedCoursePage per subject. onResume reloads both from CourseDownloadDao
 * every time, so the page reflects changes made in other screens. The right bar button opens the
 * import page once the user is logged in and PackageChecker allows import, and otherwise runs the
 * login check first.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.download.activate.ActivationActivity;
import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinalawedu.phone.user.login.LoginChecker;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.frame.cwarepackage.core.PackageChecker;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页面，包括正在下载和已下载
 */
public class DownloadManageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private TextView rightText;
	private TextView leftText;
	private LoadErrLayout loadErrLayout;
	private LinearLayout pageLayout;

	/**
	 * 正在下载的课程分组
	 **/
	private ArrayList<DownloadGroup> downloadGroups;
	private List<CourseIndicatorItem> downloadingItems;
	private TextView downloadingText;

	@Override
	protected void initContentView() {
		setContentView(R.layout.download_manage_layout);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		titleText = (TextView) findViewById(R.id.bar_title);
		leftText = (TextView) findViewById(R.id.bar_left);
		rightText = (TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(leftText, 80, 80, 80, 80);
		// Moves the right bar text into a new right-aligned, vertically centred RelativeLayout.
		// This assumes its parent is a RelativeLayout.
		RelativeLayout parent = (RelativeLayout) rightText.getParent();
		parent.removeView(rightText);

		RelativeLayout rightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayout.setLayoutParams(rightParams);

		rightLayout.addView(rightText);

		parent.addView(rightLayout);
		ViewUtil.expandTouchArea(rightText, 80, 80, 80, 80);

		loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
		downloadingText = (TextView) findViewById(R.id.downloading);
		pageLayout = (LinearLayout) findViewById(R.id.pageLayout);

		titleText.setText("我的下载");
		rightText.setText("导入");
	}

	@Override
	protected void setListeners() {
		rightText.setOnClickListener(this);
		leftText.setOnClickListener(this);
		downloadingText.setOnClickListener(this);
	}

	@Override
	protected void initHandler() {
	}

	@Override
	protected void onResume() {
		// Loads the data before calling super.onResume().
		loadDownloadList();
		super.onResume();
	}

	private void loadDownloadList() {
		// 从数据库中加载下载信息，并刷新列表
		String uid = PhoneUtil.getDeviceId(context);
		downloadGroups = CourseDownloadDao.getDownloadingGroups(AppConfig
				.getUid(), uid);
		int totalCount = 0;
		// The count sums the videos across all groups. For example, groups holding 2 and 3 videos
		// show "正在下载（5）".
		for (int i = 0; i < downloadGroups.size(); i++) {
			totalCount += downloadGroups.get(i).getVideos().size();
		}
		downloadingText.setText("正在下载（" + totalCount + "）");
		// 加载已下载课程
		downloadingItems = CourseDownloadDao.getDownloadedSubjects(AppConfig
				.getUid());
		// With downloaded subjects, the error layout is hidden and one page is built per subject.
		// Otherwise an error message without a retry button is shown.
		if (downloadingItems != null && downloadingItems.size() > 0) {
			loadErrLayout.setErrVisible(false);
			List indicatorList = new ArrayList();
			for (int i = 0; i < downloadingItems.size(); i++) {
				indicatorList.add(new DownloadedCoursePage(this,
						downloadingItems.get(i)));
			}
			IndicatorAdapter ia = new DownloadIndicatorAdapter(this,
					this, indicatorList, downloadingItems);
			ia.getTopBar().setVisibility(View.GONE);
			// The old pages are cleared first so that repeated resumes do not stack content.
			pageLayout.removeAllViews();
			pageLayout.addView(ia.getContentView());
		} else {
			pageLayout.removeAllViews();
			loadErrLayout.setErrVisible(true);
			loadErrLayout.setRetryVisible(false);
			loadErrLayout.setErrText("您还没有已下载课程，请到视频课程中下载");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloading:
			Intent intent = new Intent(context, DownloadingActivity.class);
			startActivity(intent);
			break;
		case R.id.bar_left:
			this.finish();
			break;
		case R.id.bar_right:// 跳转到导入页面
			if (AppConfig.isLogin()) {// 用户已经登陆
				// When canImport returns false, nothing further happens here.
				boolean isAccessible = PackageChecker.canImport(context);
				if (isAccessible) {
					Intent intent2 = new Intent(context, ActivationActivity.class);
					startActivity(intent2);
				}
			} else {// 用户尚未登陆
				// A user who is not logged in goes through LoginChecker, and ImportLoginListener
				// receives the outcome.
				LoginChecker.check(
						context,
						new ImportLoginListener(this));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void release() {

	}
}
