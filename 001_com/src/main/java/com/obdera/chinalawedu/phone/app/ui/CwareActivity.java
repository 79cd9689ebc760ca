/*
 * Course screen that joins the base title bar to a two-page ViewPager: a course list, plus either
 * an exercise page or, in free mode, a free page. onCreate first may start a background refresh of
 * the class sequence, then builds the title bar, then the pager. Purchase state decides whether
 * the title's right button opens a report or a buy flow. As a RequestListener, onSuccess refreshes
 * the second page only when it is an ExerciseFragment, and onError and onRequestStart do nothing.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.adapter.CoursePagerAdapter;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.request.ClassSequenceQuery;
import com.obdera.chinalawedu.phone.app.request.RequestTask;
import com.obdera.chinalawedu.phone.app.sequence.SequenceType;
import com.obdera.chinalawedu.phone.app.ui.fragment.CourseListFragment;
import com.obdera.chinalawedu.phone.app.ui.fragment.ExerciseFragment;
import com.obdera.chinalawedu.phone.app.ui.fragment.FreeFragment;
import com.obdera.chinalawedu.phone.app.ui.widget.IndicatorLinearLayout;
import com.obdera.chinalawedu.phone.app.ui.widget.bar.BottomTabBar;
import com.obdera.chinalawedu.phone.app.util.DrawableUtils;
import com.obdera.frame.listener.RequestListener;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;

public class CwareActivity extends BaseTitleActivity implements RequestListener<Void> {

	ViewPager pager;
	View scoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkClassSequence();
		setupTitleBar();
		setupPager();
	}

	private void setupPager() {
		// Rebuilds the content view's root LinearLayout. It hides the default container, puts the
		// indicator at index 1 of the root, and puts the bottom tab bar at index 1 of the root's
		// first child.
		LinearLayout layout = (LinearLayout) ViewUtil.getContentView(this);
		findViewById(R.id.container).setVisibility(View.GONE);

		View indicaterView = View.inflate(this, R.layout.page_indicator, null);
		BottomTabBar bottomBar = new BottomTabBar(this);
		ViewGroup bottomView = (ViewGroup) bottomBar.getView();
		ViewGroup topLayout = (ViewGroup) layout.getChildAt(0);
		topLayout.addView(bottomView, 1);
		layout.addView(indicaterView, 1);

		CoursePagerAdapter adapter = new CoursePagerAdapter(this, getSupportFragmentManager());
		courseFragment = new CourseListFragment();
		courseFragment.setCallback(callback);
		adapter.addPage(new CoursePagerAdapter.PagerItem("课程", courseFragment, Bundle.EMPTY));
		currentFragment = new ExerciseFragment();
		// Free mode swaps in FreeFragment for the second page and hides the first two children of
		// the bottom bar.
		if (AppConfig.isFreeMode()) {
			currentFragment = new FreeFragment();
			bottomView.getChildAt(0).setVisibility(View.GONE);
			bottomView.getChildAt(1).setVisibility(View.GONE);
		}
		adapter.addPage(new CoursePagerAdapter.PagerItem("做题", currentFragment, Bundle.EMPTY));

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		IndicatorLinearLayout indicatorLinearLayout = (IndicatorLinearLayout) findViewById(R.id.indicator);
		// The indicator is bound only after the pager has its adapter.
		indicatorLinearLayout.setViewPager(pager);
	}

	private void setupTitleBar() {
		TextView titleView = getTitleText();
		TextView leftView = getLeftText();
		TextView rightView = getRightText();
		rightView.setVisibility(View.VISIBLE);
		Drawable drawable;
		// When purchased, the button uses a pressed/normal selector labelled "报告" and opens the
		// score view. Otherwise it uses a cart drawable labelled "购买" with BuyClickListener.
		if (AppConfig.isPurchased()) {
			drawable = DrawableUtils.createSelector(this.getResources()
					.getDrawable(R.drawable.title_report_normal), this.getResources()
					.getDrawable(R.drawable.title_report_pressed));
			rightView.setOnClickListener(new ScoreClickListener(this,scoreView,"tabclassroomSubjectScore"));
			rightView.setText("报告");
		} else {
			drawable = getResources().getDrawable(R.drawable.shop_car_bg);
			rightView.setOnClickListener(new BuyClickListener(this, this,"tabclassroomSubjectBuy"));
			rightView.setText("购买");
		}
		// The chosen drawable is shown to the right of the button text.
		rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(
				new TitleLayoutListener(this, leftView, titleView));
		titleView.setText(AppConfig.getCourseName());
	}

	// 联网且课程顺序超过7天未更新时重新请求
	private void checkClassSequence() {
		if (NetUtil.isConnected(this)) {
			ClassSequenceQuery query = new ClassSequenceQuery(this);
			String json = query.getUpdateTime(SequenceType.Class_Sequence);
			if (DateUtil.isExpired(7, json)) {
				// This task gets no listener in this method and runs in the background.
				RequestTask<SequenceType> requestTask = new RequestTask<>(SequenceType.Class_Sequence);
				requestTask.start();
			}
		}
	}

	/**
	 * Holds the second page: an ExerciseFragment, or a FreeFragment in free mode.
	 */
	private Fragment currentFragment;

	@Override
	public void onError(String obj) {

	}

	@Override
	public void onSuccess(Void obj) {
		// An exception thrown by refresh is printed and not passed on, so the callback never
		// fails.
		if (currentFragment != null && currentFragment instanceof ExerciseFragment) {
			try {
				((ExerciseFragment) currentFragment).refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean refreshNeeded = false;

	@Override
	public void onRequestStart() {
	}

	private CourseListFragment courseFragment;

	/**
	 * A one-method hook. The course list fragment gets an implementation of it through setCallback
	 * in setupPager.
	 */
	public interface Callback {
		public void call();
	}

	/**
	 * Field initializers run at construction, so this is set before onCreate reaches setupPager
	 * and hands it to courseFragment.
	 */
	protected Callback callback = new DefaultCallback(this);

}
