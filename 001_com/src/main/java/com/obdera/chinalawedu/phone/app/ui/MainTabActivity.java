/*
 * Hosts a four-tab home screen in which each tab embeds another activity's window into one
 * container, using the ActivityGroup's LocalActivityManager. onCreate reads the launch flag, works
 * out the login state, binds the tab views, may show a badge, embeds the course screen and may
 * start an update check. A tab click clears the container, starts the child activity under a fixed
 * id ("course", "faq", "msg" or "setting"), adds that child's decor view, then restyles the tab
 * bar through highlightTab. The FAQ tab is gated: a logged-out user gets a login dialog, and a
 * logged-in user without a purchase gets a buy dialog. The back key is routed through a
 * BackPressHelper, so a first press only shows a toast.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.SyncHelper;
import com.obdera.chinalawedu.phone.app.util.LoginLauncher;
import com.obdera.chinalawedu.phone.course.ui.HomeActivity;
import com.obdera.chinalawedu.phone.faq.ui.FaqMainActivity;
import com.obdera.chinalawedu.phone.push.ui.MsgActivity;
import com.obdera.chinalawedu.phone.shopping.ui.ElectiveCenterActivity;
import com.obdera.lib.exit.BackPressHelper;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;

public class MainTabActivity extends ActivityGroup implements
		View.OnClickListener {

	/**
	 * Only one child's decor view is in here at a time, because every tab switch calls
	 * removeAllViews before adding the new one.
	 */
	private LinearLayout contentContainer;
	private TextView courseTab;
	private TextView faqTab;
	private TextView msgTab;
	private TextView settingTab;
	private SyncHelper syncHelper;
	/**
	 * Self reference used as the Context inside the anonymous dialog listeners and helper
	 * constructors, so it must be set before they run.
	 */
	public MainTabActivity activity;
	private ModelApplication app;
	/**
	 * Records back presses so handleBack can tell a first press, which only shows a toast, from a
	 * following one, which calls LoginLauncher.
	 */
	private BackPressHelper networkHelper;
	/**
	 * Static, so all instances share it; readSplashFlag overwrites it from the launch intent on
	 * every onCreate.
	 */
	public static boolean fromSplash = false;
	ImageView badgeView;
	/**
	 * Holds whichever login or buy dialog was shown last; each show method replaces it with a
	 * newly built dialog.
	 */
	AlertDialog dialog;

	/**
	 * Sets activity and app first, because SyncHelper is built with activity and the login check
	 * reads app. A non-empty uid is checked against the current subject id and the result is
	 * stored as the login flag. An empty uid marks the user logged out without calling SyncHelper.
	 */
	private void initServices() {
		activity = this;
		app = (ModelApplication) getApplicationContext();
		networkHelper = new BackPressHelper();
		syncHelper = new SyncHelper(activity);
		if (StringUtil.isNotEmpty(app.getUid())) {
			boolean result = syncHelper.isLoggedIn(app.getUid(), app.getSubjectId());
			app.setLogin(result);
		} else {
			app.setLogin(false);
		}
	}

	/**
	 * Resets all four tabs to the unselected colour list and icons, then restyles only the tab
	 * whose id matches. An id that matches none of the four cases leaves every tab unselected.
	 */
	private void highlightTab(int btnID) {

		// 设置所有tab图标和文字为“未选中”样式
		ColorStateList csl = getResources().getColorStateList(
				2130837522);
		courseTab.setTextColor(csl);
		courseTab.setCompoundDrawablesWithIntrinsicBounds(0,
				2130837591, 0, 0);
		faqTab.setTextColor(csl);
		faqTab.setCompoundDrawablesWithIntrinsicBounds(0,
				2130837713, 0, 0);
		msgTab.setTextColor(csl);
		msgTab.setCompoundDrawablesWithIntrinsicBounds(0, 2130837613,
				0, 0);
		settingTab.setTextColor(csl);
		settingTab.setCompoundDrawablesWithIntrinsicBounds(0,
				2130837794, 0, 0);

		// 高亮显示选中的按钮
		switch (btnID) {
		// Each case sets the same selected text colour and swaps in that tab's selected icon.
		case R.id.tabCourse:
			courseTab.setTextColor(getResources().getColor(
					2131099688));
			courseTab.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837590, 0, 0);
			break;
		case R.id.tabFaq:
			faqTab.setTextColor(getResources().getColor(
					2131099688));
			faqTab.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837707, 0, 0);
			break;
		case R.id.tabMsg:
			msgTab.setTextColor(getResources().getColor(
					2131099688));
			msgTab.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837612, 0, 0);
			break;
		case R.id.tabSetting:
			settingTab.setTextColor(getResources().getColor(
					2131099688));
			settingTab.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837793, 0, 0);
			break;

		}
	}

	/**
	 * Defaults to false when the intent carries no "fromSplash" extra.
	 */
	private void readSplashFlag() {
		fromSplash = getIntent().getBooleanExtra("fromSplash", false);
	}

	private void bindViews() {
		contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
		courseTab = (TextView) findViewById(R.id.tabCourse);
		courseTab.setOnClickListener(this);
		faqTab = (TextView) findViewById(R.id.tabFaq);
		faqTab.setOnClickListener(this);
		msgTab = (TextView) findViewById(R.id.tabMsg);
		msgTab.setOnClickListener(this);
		settingTab = (TextView) findViewById(R.id.tabSetting);
		settingTab.setOnClickListener(this);
		badgeView = (ImageView) findViewById(R.id.badgeView);
		badgeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * The badge is made visible only when the stored badge state is 0; any other value leaves its
	 * layout visibility unchanged.
	 */
	private void showBadge() {
		if (AppConfig.getInstance().getBadgeState() == 0) {
			badgeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Embeds the course screen just like the course branch of onClick, but does not call
	 * highlightTab, so the tab bar keeps the styling the layout gives it.
	 */
	private void showCourseTab() {
		contentContainer.removeAllViews();
		Intent i = new Intent(this, HomeActivity.class);
		Window w = getLocalActivityManager().startActivity("course", i);
		View wd = w.getDecorView();
		contentContainer.addView(wd);
	}

	@Override
	public void onClick(View v) {
		// Every branch that changes the screen follows the same order: clear the container, start
		// the child, add its decor view, then highlight the tab.
		switch (v.getId()) {
		case R.id.tabCourse: {
			contentContainer.removeAllViews();
			Intent i = new Intent(this, HomeActivity.class);
			Window w = getLocalActivityManager().startActivity("course", i);
			View wd = w.getDecorView();
			contentContainer.addView(wd);
			highlightTab(v.getId());
		}
			break;
		case R.id.tabFaq: {
			// Login is checked before purchase, so a logged-out user never sees the buy dialog.
			if (app.isLogin()) {
				if (app.isPurchased()) {
					contentContainer.removeAllViews();
					Intent i = new Intent(this, FaqMainActivity.class);
					Window w = getLocalActivityManager().startActivity("faq", i);
					View wd = w.getDecorView();
					contentContainer.addView(wd);
					highlightTab(v.getId());
				} else {
					showBuyDialog();
				}

			} else {
				showLoginDialog();
			}
		}
			break;
		case R.id.tabMsg: {
			contentContainer.removeAllViews();
			Intent i = new Intent(this, MsgActivity.class);
			Window w = getLocalActivityManager().startActivity("msg", i);
			View wd = w.getDecorView();
			contentContainer.addView(wd);
			highlightTab(v.getId());
		}
			break;
		case R.id.tabSetting: {
			contentContainer.removeAllViews();
			Intent i = new Intent(this, SettingActivity.class);
			Window w = getLocalActivityManager().startActivity("setting", i);
			View wd = w.getDecorView();
			contentContainer.addView(wd);
			highlightTab(v.getId());
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, because findViewById only finds views once the
		// content is set.
		setContentView(2130903101);

		readSplashFlag();
		// initServices runs before bindViews and showCourseTab, so app and the login flag exist
		// before anything reads them; checkUpdate also needs app.
		initServices();
		bindViews();
		showBadge();
		showCourseTab();
		checkUpdate();
	}

	/**
	 * 返回键的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBack() {
		if (networkHelper.isSecondPress()) {
			LoginLauncher.start(activity);
		} else {
			ToastUtil.showRes(activity,
					2131296418);
			networkHelper.recordPress();
		}
	}

	/**
	 * Opens LoginActivity as a separate activity, not as an embedded tab.
	 */
	private DialogInterface.OnClickListener loginListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	};

	/**
	 * Does nothing of its own; AlertDialog closes itself after any button click.
	 */
	private DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	private DialogInterface.OnClickListener buyListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			startActivity(new Intent(activity, ElectiveCenterActivity.class));

		}
	};

	private void showLoginDialog() {
		AlertDialog.Builder builder = DialogUtil.createDialog(activity, "提示",
				getString(2131296261));
		builder.setPositiveButton("登录", loginListener);
		builder.setNegativeButton("取消", laterListener);
		dialog = builder.create();
		dialog.show();
	}

	private void showBuyDialog() {
		AlertDialog.Builder builder = DialogUtil.createDialog(activity, "提示",
				getString(2131296567));
		// In this dialog the positive slot holds the "later" choice and the negative slot the
		// purchase, the reverse of the login dialog's layout.
		builder.setPositiveButton("暂不", laterListener);
		builder.setNegativeButton("立刻购买", buyListener);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * The update check runs only when NetUtil reports a connection and that connection is not a
	 * mobile one. It checks against the current subject id.
	 */
	private void checkUpdate() {
		boolean isWifi = NetUtil.isConnected(activity);
		if (isWifi) {
			boolean isAlert = NetUtil.isMobile(activity);
			if (!isAlert) {
				UpdateChecker updateHelper = new UpdateChecker(activity);
				updateHelper.check(app.getSubjectId());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result whose data is null is dropped, and every non-null result goes to the default
		// super handling.
		if (data != null) {
			switch (resultCode) {

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

}
