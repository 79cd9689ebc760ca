/*
 * Hosts four tabs as embedded activities through ActivityGroup's LocalActivityManager. Each tab
 * click starts its activity under a fixed id ("course", "faq", "msg" or "setting") and puts that
 * window's decor view into the container. The course tab is shown on create. When
 * PageExtra.isDoNotDisturb() is false, the FAQ tab opens LoginActivity instead. The static
 * fromSplash flag is set from the launching intent, and HomeMainActivity reads and clears it. Back
 * needs a double press within BackPressHelper's window to exit.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.SettingActivity;
import com.obdera.chinalawedu.phone.faq.ui.FaqMainActivity;
import com.obdera.chinalawedu.phone.user.ui.PersonalActivity;
import com.obdera.lib.exit.BackPressHelper;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.widget.ToastUtil;

public class MainTabActivity extends ActivityGroup
		implements
			View.OnClickListener {
	public static boolean fromSplash;
	/**
	 * Set to this in initFields so the anonymous dialog listeners and onClick can reach the
	 * activity.
	 */
	public MainTabActivity activity;
	private LinearLayout container;
	private TextView courseTab;
	private TextView faqTab;
	private TextView msgTab;
	private TextView settingTab;
	private BackPressHelper backPressHelper;
	AlertDialog exitDialog;
	/**
	 * Confirm cancels the dialog and exits the whole app through AppUtil.
	 */
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			AppUtil.exitApp(activity);

		}
	};
	/**
	 * Cancel dismisses the dialog and changes nothing else.
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

		}
	};
	private DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();

		}
	};

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		// readSplashFlag runs before showCourseTab so the flag is already set when
		// HomeMainActivity is started.
		readSplashFlag();
		initFields();
		initViews();
		showCourseTab();
	}

	private void initFields() {
		activity = this;
		backPressHelper = new BackPressHelper();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void readSplashFlag() {
		fromSplash = getIntent().getBooleanExtra("fromSplash", false);
	}

	private void initViews() {
		container = (LinearLayout) findViewById(R.id.container);
		courseTab = (TextView) findViewById(R.id.courseText);
		courseTab.setOnClickListener(this);
		faqTab = (TextView) findViewById(R.id.faqText);
		faqTab.setOnClickListener(this);
		msgTab = (TextView) findViewById(R.id.msgText);
		msgTab.setOnClickListener(this);
		settingTab = (TextView) findViewById(R.id.settingText);
		settingTab.setOnClickListener(this);
	}

	/**
	 * Unlike the course branch of onClick, this sets no background and does not call updateTabs,
	 * so the tab bar keeps its layout defaults at start.
	 */
	private void showCourseTab() {
		container.removeAllViews();
		Intent intent1 = new Intent(this, HomeMainActivity.class);
		Window window1 = getLocalActivityManager().startActivity("course",
				intent1);
		container.addView(window1.getDecorView());
	}

	public void onClick(View v) {
		int id = v.getId();
		// Every branch clears the container first so only one tab window is attached. The id
		// string keeps each tab's activity under its own key.
		if (id == R.id.courseText) {
			container.removeAllViews();
			container.setBackgroundColor(getResources().getColor(
					R.color.faq_backgrond));
			Intent intent1 = new Intent(this, HomeMainActivity.class);
			Window window1 = getLocalActivityManager().startActivity("course",
					intent1);
			container.addView(window1.getDecorView());
			updateTabs(v.getId());

		} else if (id == R.id.faqText) {
			// Outside do-not-disturb mode the FAQ tab does not switch. It opens LoginActivity on
			// top, and the current tab stays shown and highlighted.
			if (PageExtra.isDoNotDisturb()) {

				container.removeAllViews();
				container.setBackgroundColor(getResources().getColor(
						R.color.faq_backgrond));
				Intent intent1 = new Intent(this, FaqMainActivity.class);
				Window window1 = getLocalActivityManager().startActivity("faq",
						intent1);
				container.addView(window1.getDecorView());
				updateTabs(v.getId());
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
		} else if (id == R.id.msgText) {
			container.removeAllViews();
			// The personal tab uses a white background, while the other three use faq_backgrond.
			container.setBackgroundColor(Color.WHITE);
			Intent intent1 = new Intent(this, PersonalActivity.class);
			Window window1 = getLocalActivityManager().startActivity("msg",
					intent1);
			container.addView(window1.getDecorView());
			updateTabs(v.getId());

		} else if (id == R.id.settingText) {
			container.removeAllViews();
			container.setBackgroundColor(getResources().getColor(
					R.color.faq_backgrond));
			Intent intent1 = new Intent(this, SettingActivity.class);
			Window window1 = getLocalActivityManager().startActivity("setting",
					intent1);
			container.addView(window1.getDecorView());
			updateTabs(v.getId());

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored. Results with data go through the single default case
		// to the superclass.
		if (null != data) {
			switch (resultCode) {
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}

	}

	/**
	 * Resets all four tabs to the selector color and icon, then gives the tapped one the pressed
	 * color and a fixed icon. An id that matches no tab leaves all four reset.
	 */
	private void updateTabs(int id) {
		ColorStateList stateList = getResources().getColorStateList(
				R.drawable.bottom_color_selector);
		courseTab.setTextColor(stateList);
		courseTab.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.course_selector, 0, 0);
		faqTab.setTextColor(stateList);
		faqTab.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.faq_selector, 0, 0);
		msgTab.setTextColor(stateList);
		msgTab.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.me_selector, 0, 0);
		settingTab.setTextColor(stateList);
		settingTab.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.more_selector, 0, 0);
		if (id == R.id.courseText) {
			courseTab.setTextColor(getResources().getColor(
					R.color.botton_txt_press));
			courseTab.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.course_normal, 0, 0);
		} else if (id == R.id.faqText) {
			faqTab.setTextColor(getResources().getColor(
					R.color.botton_txt_press));
			faqTab.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.faq_press, 0, 0);
		} else if (id == R.id.msgText) {
			msgTab.setTextColor(getResources().getColor(
					R.color.botton_txt_press));
			msgTab.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.me_press, 0, 0);
		} else if (id == R.id.settingText) {
			settingTab.setTextColor(getResources().getColor(
					R.color.botton_txt_press));
			settingTab.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.more_press, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// A second back press within the timer's interval exits the app
	private void handleBackPress() {
		if (backPressHelper.isDoubleClick()) {
			AppUtil.exitApp(this);
		} else {
			ToastUtil.show(activity, R.string.click_back_button);
			backPressHelper.markClick();
		}
	}

}
