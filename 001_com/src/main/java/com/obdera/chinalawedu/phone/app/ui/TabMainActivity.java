/*
 * Hosts the four main screens in a TabHost driven by a custom TabBar; picking a tab in the bar
 * calls selectTab, which moves both the bar and the TabHost. On creation it restores the last tab
 * for logged-in users. It also registers a content observer on the push history provider, which
 * onDestroy unregisters. Back needs two presses to exit, and the second saves the current tab
 * under LAST_TAB for the next setupTabs to read.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.widget.tab.TabBar;
import com.obdera.chinalawedu.phone.app.util.AppInitializer;
import com.obdera.chinalawedu.phone.app.util.JPushHistoryObserver;
import com.obdera.chinalawedu.phone.find.FindActivity;
import com.obdera.chinalawedu.phone.jpush.JPushHistoryContentProvider;
import com.obdera.download.down.DownloadService;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.Preference;
import com.obdera.frame.config.RequestTimer;
import com.obdera.frame.tool.DoubleClickChecker;
import com.obdera.frame.util.ExitUtil;

/**
 * The Main activity
 */
@SuppressWarnings("deprecation")
public class TabMainActivity extends TabActivity {
	private TabBar tabBar;
	private JPushHistoryObserver historyObserver;
	/**
	 * Records the first back press so that handleBackExit can recognise a second one.
	 */
	private DoubleClickChecker exitHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		AppInitializer.init(TabMainActivity.this, null);
		setupTabs();
		exitHelper = new DoubleClickChecker();
		// 消息历史
		historyObserver = new JPushHistoryObserver(this, handler);
		this.historyObserver.init(this, handler);
		getContentResolver().registerContentObserver(
				JPushHistoryContentProvider.URI_JPUSH_HISTORY, true,
				historyObserver);
	}

	private void setTabBarVisible(boolean visible) {
		tabBar.setVisible(visible);
	}

	private void setupTabs() {
		LinearLayout container = (LinearLayout) findViewById(R.id.content);

		tabBar = new TabBar(this);
		// Inserted as child 3 of the container, so the layout must already hold at least three
		// children.
		container.addView(tabBar.getView(), 3);

		tabBar.setOnTabSelectListener(new TabBar.OnTabSelectListener() {
			@Override
			public void onTabSelected(int index) {
				selectTab(index);
			}
		});

		Intent[] tabIntents = createTabIntents();

		// The loop bound is the length of a fresh intent array, four, so TabBar.TITLES needs at
		// least four entries.
		for (int i = 0; i < createTabIntents().length; i++) {
			TabHost.TabSpec spec = getTabHost()
					.newTabSpec(TabBar.TITLES[i])
					.setIndicator(TabBar.TITLES[i])
					.setContent(tabIntents[i]);
			getTabHost().addTab(spec);
		}

		try {
			// Only logged-in users get the saved tab; any failure reading it falls back to tab 0.
			int index = AppConfig.isLogin() ? Preference.getInstance()
					.readInt("LAST_TAB", 0) : 0;
			selectTab(index);
		} catch (Exception e) {
			selectTab(0);
			e.printStackTrace();
		}
	}

	private Intent[] createTabIntents() {
		Intent[] result = { new Intent(this, HomeActivity.class),
				new Intent(this, CourseActivity.class),
				new Intent(this, FindActivity.class),
				new Intent(this, PersonalActivity.class) };
		return result;
	}

	public void selectTab(int index) {
		// The bar and the TabHost change together, so the highlighted tab matches the shown
		// content.
		tabBar.select(index);
		getTabHost().setCurrentTab(index);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			handleBackExit();
			// Returning true consumes back, so the default handling never closes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.historyObserver != null) {
			getContentResolver().unregisterContentObserver(this.historyObserver);
		}
	}

	/**
	 * 后退退出应用
	 */
	private void handleBackExit() {

		if (exitHelper.isDoubleClick()) {
			// Downloads are stopped and RequestTimer is saved before the application's exit hooks
			// run.
			stopService(new Intent(TabMainActivity.this, DownloadService.class));

			RequestTimer.save();
			// 记住这次 选择的 是第几个 tab
			Preference.getInstance().remove("LAST_TAB");
			Preference.getInstance().writeInt("LAST_TAB",
					getTabHost().getCurrentTab());

			((BaseApplication) getApplication()).onExit();
			ExitUtil.exit(this);

		} else {
			Toast.makeText(TabMainActivity.this, R.string.click_back_button,
					Toast.LENGTH_SHORT).show();
			exitHelper.recordClick();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			if (intent.hasExtra("EXTRA_TAB_INDEX")) {
				// The default 1 is never used, since hasExtra was already checked.
				selectTab(intent.getIntExtra("EXTRA_TAB_INDEX", 1));
			}
		}

	}

	/**
	 * Every message, whatever its what value, makes the tab bar visible.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setTabBarVisible(true);
		}

	};
}
