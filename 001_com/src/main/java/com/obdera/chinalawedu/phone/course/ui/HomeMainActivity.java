/*
 * Home tab page that shows either the user's course list or a course-selection/empty page inside
 * TitleView's container. onResume chooses which by PageExtra.isDoNotDisturb(). lastPageKey records
 * the getUserId value the content was built for, and myCourseShown tracks whether MyCourseView is
 * the current content, so loadMyCourse rebuilds only when one of them changes. A non-null
 * courseSelectState hides the title and header, and while the user id is unchanged it is refreshed
 * on resume instead of the content being reloaded. Back presses close the selection state or
 * header first, and otherwise need a double press to exit.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.course.view.CourseSelectState;
import com.obdera.chinalawedu.phone.course.view.CourseSelectView;
import com.obdera.chinalawedu.phone.course.view.EmptyView;
import com.obdera.chinalawedu.phone.course.view.HeaderView;
import com.obdera.chinalawedu.phone.course.view.MyCourseView;
import com.obdera.chinalawedu.phone.course.view.TitleView;
import com.obdera.chinalawedu.phone.course.view.ViewSwitcher;
import com.obdera.chinalawedu.phone.shopping.ui.ChooseTutoringActivty;
import com.obdera.chinalawedu.phone.user.ui.BaseInjectActivity;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.lib.exit.BackPressHelper;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.widget.ToastUtil;

public class HomeMainActivity extends BaseInjectActivity {
	public FrameLayout container;
	private MyCourseView myCourseView;
	private CourseSelectView courseSelectView;
	private View emptyView;
	private ViewSwitcher viewSwitcher;
	private TitleView titleView;
	private BackPressHelper backPressHelper;
	private CourseSelectState courseSelectState;
	private HeaderView headerView;
	private String lastPageKey;
	private boolean myCourseShown;

	/**
	 * A null state shows the title and header, and any non-null state hides both. headerView may
	 * not be set yet, hence the null checks.
	 */
	public void setCourseState(CourseSelectState courseSelectState) {
		this.courseSelectState = courseSelectState;
		if (courseSelectState == null) {
			titleView.setTitleVisible(true);
			if (headerView != null)
				headerView.getView().setVisibility(View.VISIBLE);
		} else {
			titleView.setTitleVisible(false);
			if (headerView != null)
				headerView.getView().setVisibility(View.GONE);
		}
	}

	public void setHeaderView(HeaderView headerView) {
		this.headerView = headerView;
	}

	@Override
	protected void initData() {
		container = titleView.getContainer();
		backPressHelper = new BackPressHelper();
	}

	@Override
	protected void bindEvents() {
		titleView.setOnClickListener(this);
	}

	/**
	 * Builds the ViewSwitcher on first use; after that it refreshes it only when needsRefresh
	 * reports true. Clearing myCourseShown makes a later loadMyCourse put the course view back.
	 * true shows the empty view, false the course selection.
	 */
	private void switchContent(boolean doNotDisturb) {
		if (viewSwitcher == null) {
			viewSwitcher = new ViewSwitcher(this);
		} else if (viewSwitcher.needsRefresh()) {
			viewSwitcher.refresh();
		}
		titleView.clearContent();
		titleView.setContent(viewSwitcher.getView());
		myCourseShown = false;
		if (doNotDisturb) {
			showEmptyView();
		} else {
			showCourseSelect();
		}
	}

	/**
	 * Removing the view before adding it avoids adding a child that already has this parent. It
	 * also leaves the view last in the layout.
	 */
	private void showCourseSelect() {
		if (courseSelectView == null)
			courseSelectView = new CourseSelectView(this);
		if (emptyView != null)
			viewSwitcher.getContentLayout().removeView(emptyView);
		viewSwitcher.getContentLayout().removeView(courseSelectView.getView());
		viewSwitcher.getContentLayout().addView(courseSelectView.getView());
	}

	/**
	 * Same remove-then-add order as showCourseSelect, with the two views' roles swapped.
	 */
	private void showEmptyView() {
		if (emptyView == null)
			emptyView = new EmptyView().createView(this);
		if (courseSelectView != null)
			viewSwitcher.getContentLayout().removeView(courseSelectView.getView());
		viewSwitcher.getContentLayout().removeView(emptyView);
		viewSwitcher.getContentLayout().addView(emptyView);
	}

	/**
	 * lastPageKey holds the getUserId value the page was built for. A changed value, or other
	 * content being shown, refreshes the existing view; otherwise it does nothing.
	 */
	private void loadMyCourse() {
		if (myCourseView == null) {
			myCourseView = new MyCourseView(this);
			titleView.clearContent();
			titleView.setContent(myCourseView.getView());
			myCourseShown = true;
			lastPageKey = PageExtra.getUserId();
			// fromSplash is cleared as soon as it is read, so only the first MyCourseView build
			// after a launch flagged from the splash opens the selection state.
			if (MainTabActivity.fromSplash) {
				MainTabActivity.fromSplash = false;
				setCourseState(new CourseSelectState(this));
			}

		} else if (!myCourseShown || !PageExtra.getUserId().equals(lastPageKey)) {
			titleView.clearContent();
			titleView.setContent(myCourseView.getView());
			myCourseShown = true;
			myCourseView.refresh();
			lastPageKey = PageExtra.getUserId();
		}
	}

	public void refreshContent() {
		switchContent(PageExtra.isDoNotDisturb());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Matches the right-button labels set in onResume: in do-not-disturb mode it opens
		// tutoring choice, otherwise login.
		case R.id.rightButton:
			if (PageExtra.isDoNotDisturb()) {
				startActivity(new Intent(this, ChooseTutoringActivty.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// The open selection state is kept and refreshed only while the same user id is current.
		// Otherwise it is dismissed and the page is rebuilt for the current mode.
		if (null != courseSelectState && PageExtra.getUserId().equals(lastPageKey)) {
			courseSelectState.refresh();
		} else {
			if (null != courseSelectState) {
				courseSelectState.dismiss();
				if (headerView != null)
					headerView.dismiss();
			}
			if (PageExtra.isDoNotDisturb()) {
				titleView.setTitle("我的课程");
				titleView.setRightText("选课中心");
				loadMyCourse();
			} else {
				// Recording the id here lets a later resume with the same id keep an open
				// selection state.
				lastPageKey = PageExtra.getUserId();
				titleView.setTitle(R.string.site_name);
				titleView.setRightText("登录");
				switchContent(PageExtra.isDoNotDisturb());
			}
		}

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It closes the selection state first, then the header, and only
		// when neither exists does it count toward exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != courseSelectState) {
				courseSelectState.dismiss();
			} else if (null != headerView) {
				headerView.dismiss();
			} else {
				handleBackPress();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// A second back press within the timer's interval exits the app
	private void handleBackPress() {
		if (backPressHelper.isDoubleClick()) {
			AppUtil.exitApp(context);
		} else {
			ToastUtil.show(context, R.string.click_back_button);
			backPressHelper.markClick();
		}
	}

	@Override
	protected ActivityView createView() {
		titleView = new TitleView();
		return titleView;
	}
}
