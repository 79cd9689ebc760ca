/*
 * Settings screen that mirrors stored preferences from AppSettings, DownloadSettings and PageExtra
 * into check boxes and labels, and hands each tap to a separate listener object built with this
 * activity. findViews binds the widgets and immediately calls updateViews. onResume refreshes the
 * widgets again and registers a receiver that reports speed-up plugin download progress, and
 * onPause unregisters that receiver. The import and download paths are read into text views during
 * onCreate, and the import path is reloaded when a child screen returns result code 1. When the
 * plugin download completes, installPlayerPlugin may start installing the player and switch off
 * the system player.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.plugin.PlayerPluginInstaller;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.cwarepackage.download.StorageChecker;
import com.obdera.frame.cwarepackage.download.settings.DownloadSettings;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.frame.util.StringUtil;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;

public class SettingActivity extends BaseActivity {
	private View questionButton;
	private View flowButton;
	private View feedbackButton;
	private View aboutButton;
	private TextView titleText;// 标题
	View logButton;
	private CheckBox playCheck;
	private CheckBox nearbyUserCheck;
	private Button backButton;// 返回按钮
	private CheckBox disturbCheck;
	private TextView appVersionText;// 当前版本号
	private View updateButton;
	private View clearCacheButton;// 清除缓存按钮
	private View shareButton;// 分享

	private UpdateChecker updateManager;
	ModelApplication app;

	private View modifyImport;// 导入视频文件路径修改按钮
	private TextView importPathText;// 将要导入的路径显示
	private CheckBox systemPlayerCheck;
	private View playerSelectLayout;// 播放器选择布局
	private View playDefaultLayout;
	private View speedupLayout;
	private View chrominanceLayout;// 色彩
	private View downloadPathDefault;
	TextView defaultDownloadPathText;// 当前默认下载目录显示
	TextView defaultDownloadSizeText;// 当前默认下载目录可用空间显示
	private CheckBox downloadCheck;
	private View downloadDefaultLayout;
	private CheckBox playVideoTypeCheck;
	private CheckBox downloadVideoTypeCheck;
	Button loginButton;// 登陆按钮
	Button registerButton;// 注册按钮
	Button userButton;// 用户名按钮
	TextView usernameText;// 用户名
	String[] items;
	PopupWindow popupWindow;
	TextView playSettingText;
	TextView downloadSettingText;
	private AddonDownloadReceiver addonDownloadReceiver;
	TextView chrominanceText;
	TextView speedupStatusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadImportPath and loadDownloadPath write into text views, so findViews must already
		// have bound those views before these calls run.
		super.onCreate(savedInstanceState);
		loadImportPath();
		loadDownloadPath();
	}

	// 注册插件下载广播
	private void registerAddonReceiver() {
		// A new receiver is created on each resume, and onPause unregisters the one stored here,
		// so the two calls must stay paired or unregisterReceiver throws.
		addonDownloadReceiver = new AddonDownloadReceiver();
		IntentFilter itf = new IntentFilter();
		itf.addAction("com.obdera.libarm.downlaod");
		registerReceiver(addonDownloadReceiver, itf);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.setting_main_layout);
	}

	/**
	 * Pushes the current setting values into the widgets; the plain if/else blocks check a box
	 * only when the stored flag is true.
	 */
	final void updateViews() {
		if (AppSettings.getInstance().isDisturbEnabled()) {
			disturbCheck.setChecked(true);
		} else {
			disturbCheck.setChecked(false);
		}

		if (AppSettings.getInstance().isPlayReminderOn()) {
			playCheck.setChecked(true);
		} else {
			playCheck.setChecked(false);
		}

		// The nearby-user setting is looked up per user id, so it follows whatever user id
		// PageExtra currently holds.
		if (AppSettings.getInstance().isNearbyUserEnabled(PageExtra.getUserId())) {
			nearbyUserCheck.setChecked(true);
		} else {
			nearbyUserCheck.setChecked(false);
		}
		if (AppSettings.getInstance().isUseSystemPlayer()) {
			systemPlayerCheck.setChecked(true);
		} else {
			systemPlayerCheck.setChecked(false);
		}
		if (DownloadSettings.getInstance().isDownloadReminderOn()) {
			downloadCheck.setChecked(true);
		} else {
			downloadCheck.setChecked(false);
		}

		if (AppSettings.getInstance().getPlayType() == 0) {
			playSettingText.setText(R.string.setting_play_video);
		} else {
			playSettingText.setText(R.string.setting_play_audio);
		}
		// A negative chrominance value leaves the label blank; 1 shows 32-bit, and any other
		// non-negative value, such as 0 or 2, shows 16-bit.
		if (AppSettings.getInstance().getChrominance() >= 0) {
			if (1 == AppSettings.getInstance().getChrominance()) {
				chrominanceText.setText("32位");
			} else {
				chrominanceText.setText("16位");
			}
		} else {
			chrominanceText.setText("");
		}
		// 默认下载类型
		if (DownloadSettings.getInstance().getDownloadType() == 0) {
			downloadSettingText.setText(R.string.setting_play_video);
		} else {
			downloadSettingText.setText(R.string.setting_play_audio);
		}
		// The greeting branch is keyed on PageExtra.isDoNotDisturb and shows the session token;
		// unlike onResume, this branch does not set usernameText visible.
		if (PageExtra.isDoNotDisturb()) {
			usernameText.setText("您好：" + PageExtra.getSessionToken());
			userButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
		} else {
			usernameText.setVisibility(View.GONE);
			userButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			registerButton.setVisibility(View.VISIBLE);
		}
		// The media type boxes are checked only when the stored value is exactly "1"; null or any
		// other string leaves them unchecked.
		if ("1".equals(AppSettings.getInstance().getDownloadMediaType())) {
			downloadVideoTypeCheck.setChecked(true);
		} else {
			downloadVideoTypeCheck.setChecked(false);
		}

		if ("1".equals(AppSettings.getInstance().getPlayMediaType())) {
			playVideoTypeCheck.setChecked(true);
		} else {
			playVideoTypeCheck.setChecked(false);
		}

		appVersionText.setText("V" + PhoneUtil.getVersionName(context));

		// When the config property hasVitamio is "false", the player choice, colour depth and
		// speed-up rows are hidden together with their divider lines.
		if (ConfigManager.getInstance().getProperties().getProperty("hasVitamio").equals("false")) {
			playerSelectLayout.setVisibility(View.GONE);
			chrominanceLayout.setVisibility(View.GONE);
			speedupLayout.setVisibility(View.GONE);
			findViewById(R.id.speedup_rl_line).setVisibility(View.GONE);
			findViewById(R.id.rl_chrominance_line).setVisibility(View.GONE);
			findViewById(R.id.player_select_line).setVisibility(View.GONE);
		}
		// The speed-up label reflects whether the player library is already present on the device.
		if (Vitamio.hasLibPlayer(context)) {
			speedupStatusText.setText(R.string.setting_speed_plugin_install);
		} else {
			speedupStatusText.setText(R.string.setting_speed_plugin_uninstall);
		}
	}

	@Override
	protected void setListeners() {
		speedupLayout.setOnClickListener(new SpeedupClickListener(this));
		updateButton.setOnClickListener(new UpdateClickListener(this));
		disturbCheck.setOnCheckedChangeListener(new DisturbCheckListener(this));
		questionButton.setOnClickListener(new QuestionClickListener(this));
		flowButton.setOnClickListener(new FlowClickListener(this));
		feedbackButton.setOnClickListener(new FeedbackClickListener(this));
		aboutButton.setOnClickListener(new AboutClickListener(this));
		aboutButton.setOnLongClickListener(new AboutLongClickListener(this));
		logButton.setOnClickListener(new LogClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		userButton.setOnClickListener(new UserClickListener(this));
		playCheck.setOnCheckedChangeListener(new PlayCheckListener(this));
		nearbyUserCheck
				.setOnCheckedChangeListener(new NearbyUserCheckListener(this));
		systemPlayerCheck
				.setOnCheckedChangeListener(new SystemPlayerCheckListener(this));
		playDefaultLayout.setOnClickListener(new PlayDefaultClickListener(this));
		chrominanceLayout
				.setOnClickListener(new ChrominanceClickListener(this));
		downloadCheck
				.setOnCheckedChangeListener(new DownloadCheckListener(this));
		downloadPathDefault
				.setOnClickListener(new DownloadPathClickListener(this));
		downloadDefaultLayout
				.setOnClickListener(new DownloadDefaultClickListener(this));
		modifyImport.setOnClickListener(new ImportClickListener(this));
		playVideoTypeCheck
				.setOnCheckedChangeListener(new PlayVideoTypeCheckListener(
						this));
		downloadVideoTypeCheck
				.setOnCheckedChangeListener(new DownloadVideoTypeCheckListener(
						this));
		clearCacheButton.setOnClickListener(new ClearCacheClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	@Override
	protected void findViews() {
		questionButton = findViewById(R.id.questionButton);
		flowButton = findViewById(R.id.flowButton);
		feedbackButton = findViewById(R.id.feedbackButton);
		aboutButton = findViewById(R.id.aboutButton);
		logButton = findViewById(R.id.logButton);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText("设置");
		backButton = (Button) findViewById(R.id.leftButton);
		Button rightButton = (Button) findViewById(R.id.rightButton);
		// The back button is shown only when a from extra is present and is not HomeActivity; a
		// missing extra or HomeActivity hides it.
		if (getIntent().getStringExtra("from") != null
				&& !"HomeActivity".equals(getIntent().getStringExtra("from"))) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setText("返回");
		} else {
			backButton.setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE keeps the right button's space in the title bar.
		rightButton.setVisibility(View.INVISIBLE);
		playCheck = (CheckBox) findViewById(R.id.play_check);
		nearbyUserCheck = (CheckBox) findViewById(R.id.nearby_user);
		systemPlayerCheck = (CheckBox) findViewById(R.id.use_system_player);
		playerSelectLayout = findViewById(R.id.player_select_layout);
		playDefaultLayout = findViewById(R.id.play_default);
		chrominanceLayout = findViewById(R.id.rl_chrominance);
		defaultDownloadPathText = (TextView) findViewById(R.id.defaultDownloadPathTextView);
		defaultDownloadSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView);
		downloadCheck = (CheckBox) findViewById(R.id.download_check);
		downloadDefaultLayout = findViewById(R.id.download_default);
		downloadPathDefault = findViewById(R.id.download_path_default);
		modifyImport = findViewById(R.id.modify_import);
		importPathText = (TextView) findViewById(R.id.import_path);
		downloadSettingText = (TextView) findViewById(R.id.download_setting);
		playSettingText = (TextView) findViewById(R.id.play_setting);
		chrominanceText = (TextView) findViewById(R.id.tv_chrominance);
		usernameText = (TextView) findViewById(R.id.username);
		userButton = (Button) findViewById(R.id.userbutton);
		loginButton = (Button) findViewById(R.id.loginbutton);
		registerButton = (Button) findViewById(R.id.registerbutton);
		downloadVideoTypeCheck = (CheckBox) findViewById(R.id.download_video_isType);
		playVideoTypeCheck = (CheckBox) findViewById(R.id.play_video_isType);
		disturbCheck = (CheckBox) findViewById(R.id.disturbType);
		clearCacheButton = findViewById(R.id.clear_cache);
		updateButton = findViewById(R.id.update);
		appVersionText = (TextView) findViewById(R.id.app_version);
		speedupLayout = findViewById(R.id.speedup_rl);
		speedupStatusText = (TextView) findViewById(R.id.speedup_status_tv);
		shareButton = findViewById(R.id.share_app_btn);
		// Filling the widgets here makes them show the stored values as soon as they are bound.
		updateViews();
	}

	@Override
	protected void initData() {
		app = (ModelApplication) getApplicationContext();
		// checkUpdate uses this field, so it must be set before checkUpdate is called.
		updateManager = new UpdateChecker(context, false);
		AppRecommendBanner recommendBanner = new AppRecommendBanner(context);
		RelativeLayout app_recommend = (RelativeLayout) findViewById(R.id.app_recommend1);
		// The banner view is attached to the layout before load is called.
		app_recommend.addView(recommendBanner.getView());
		recommendBanner.load();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the receiver registered in the preceding onResume, so progress broadcasts
		// stop while the screen is paused.
		unregisterReceiver(addonDownloadReceiver);
	}

	/**
	 * 取导入文件路径
	 */
	private void loadImportPath() {
		// With an SD card available, the default is the external storage root plus the zippath
		// property; for example, root /sdcard and zippath x give /sdcard/x. Without a card, the
		// default is an empty string.
		String defaultPath = SdCardUtil.isSdCardAvailable()
				? Environment.getExternalStorageDirectory().getPath()
						+ File.separator
						+ properties.getProperty("zippath")
				: "";// 压缩包默认放置的路径
		String importPath = AppSettings.getInstance().getImportPath(defaultPath);// 资源导入路径
		// The chosen import directory is created if it does not exist yet, before it is shown.
		if (!new File(importPath).exists()) {
			new File(importPath).mkdirs();
		}
		importPathText.setText(importPath);
	}

	/**
	 * 取默认下载路径
	 */
	private void loadDownloadPath() {
		String defaultPath = StorageChecker.getDownloadPath(context);
		// The labels are updated only when a non-empty download path exists on disk; otherwise
		// they keep whatever they showed before. Free space is shown with an M suffix.
		if (StringUtil.isNotEmpty(defaultPath)
				&& new File(defaultPath).exists()) {
			defaultDownloadPathText.setText(defaultPath);
			defaultDownloadSizeText.setText(SdCardUtil.getAvailableSize(defaultPath) + "M");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode, so any child screen that returns 1 triggers
		// an import-path reload.
		switch (resultCode) {
		case 1:// 导入路径
			loadImportPath();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateViews();
		// Repeats the login-state block of updateViews and also makes usernameText visible,
		// because the signed-out branch hides it.
		if (PageExtra.isDoNotDisturb()) {
			usernameText.setText("您好：" + PageExtra.getSessionToken());
			usernameText.setVisibility(View.VISIBLE);
			userButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
		} else {
			usernameText.setVisibility(View.GONE);
			userButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			registerButton.setVisibility(View.VISIBLE);
		}

		if (DownloadSettings.getInstance().getDownloadType() == 0) {
			downloadSettingText.setText(R.string.setting_play_video);
		} else {
			downloadSettingText.setText(R.string.setting_play_audio);
		}
		registerAddonReceiver();// 注册下载广播
	}

	/**
	 * 检查版本更新
	 */
	final void checkUpdate() {
		// An empty network type is treated as offline and skips the update check.
		String netType = PhoneUtil.getNetworkType(context);
		if (StringUtil.isNotEmpty(netType))
			updateManager.checkUpdate();
	}

	@Override
	protected void handleMessage() {

	}

	@Override
	protected void release() {
		// The popup is dismissed only if it exists and is still showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	boolean flag = false;

	public class AddonDownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cmd extra defaults to -1 and is reported the same way as a download
			// failure.
			int cmd = intent.getIntExtra("cmd", -1);
			String percent = null;
			switch (cmd) {
			case -1:
				speedupStatusText.setText("下载失败");
				break;
			case 6:
				speedupStatusText.setText("正在安装");
				break;
			// On completion, the system player is switched off in both the check box and
			// AppSettings before installPlayerPlugin applies its own checks.
			case 8:
				speedupStatusText.setText("已安装");
				systemPlayerCheck.setChecked(false);
				AppSettings.getInstance().setUseSystemPlayer(false);
				installPlayerPlugin();
				break;
			case 5:
				// Progress comes from the percent string extra; for example, "42" shows 42%, and
				// an absent extra shows null% because of string concatenation.
				percent = intent.getStringExtra("percent");
				speedupStatusText.setText(percent + "%");
				break;
			default:
				break;
			}
		}

	}

	private void installPlayerPlugin() {
		// Installs only when the player library is absent, the ARM library is present, hasVitamio
		// is "true" and the CPU is supported; otherwise nothing changes.
		if (!Vitamio.hasLibPlayer(context) && Vitamio.hasLibARM(context)
				&& ConfigManager.getInstance().getProperties().getProperty("hasVitamio").equals("true")
				&& CPUUtils.isVitamioSupport()) {
			new PlayerPluginInstaller(context).start();
			systemPlayerCheck.setChecked(false);
			AppSettings.getInstance().setUseSystemPlayer(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are reported as unhandled without reaching the superclass; every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
