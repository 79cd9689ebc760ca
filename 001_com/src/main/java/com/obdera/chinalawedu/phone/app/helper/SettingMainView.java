/*
 * Inflates the settings home panel and fills in the two parts that change, the login line and the
 * size of the app cache directory; refresh redoes both. Row clicks are not handled here:
 * setupListeners hands them to the hosting activity, so that activity must implement
 * View.OnClickListener.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;

import java.io.File;

/**
 * 设置主页的内容：登录状态、各设置页入口、检查更新、分享、反馈、关于、版本号、缓存大小。
 * 行的点击交给页面（SettingMainActivity.onClick）。
 */
public class SettingMainView {
	private final Activity activity;
	private final View view;

	public SettingMainView(Activity activity) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.setting_main_view, null);
	}

	public View getView() {
		return view;
	}

	/** 回到本页时刷新会变的内容 */
	public void refresh() {
		loadUserState();
		loadCacheState();
	}

	public void loadUserState() {
		TextView state = (TextView) view.findViewById(R.id.setting_user_state);
		state.setText(AppConfig.isLogin() ? "当前用户：" + AppConfig.getUserName() : "未登录");
	}

	public void setupListeners() {
		// Throws ClassCastException if the activity does not implement View.OnClickListener. All
		// eight rows share this one listener and are told apart by view id.
		View.OnClickListener listener = (View.OnClickListener) activity;
		int[] ids = { R.id.download_setting, R.id.play_setting, R.id.inform_setting, R.id.help_setting, R.id.update,
				R.id.share_app_btn, R.id.feedbackButton, R.id.aboutButton };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(listener);
		}
	}

	/** 缓存大小（应用的缓存目录） */
	public void loadCacheState() {
		// Only the internal cache directory is counted, shown in mebibytes with one decimal:
		// 3,145,728 bytes gives 缓存：3.0M.
		long bytes = sizeOf(activity.getCacheDir());
		((TextView) view.findViewById(R.id.setting_cache_state))
				.setText(String.format("缓存：%.1fM", bytes / (1024.0 * 1024.0)));
	}

	public void setVersion(String version) {
		((TextView) view.findViewById(R.id.app_version)).setText(version);
	}

	/**
	 * Recursive size in bytes: a null or missing file counts 0, a file counts its length, and a
	 * directory counts the sum of its children. For example, a directory with files of 1,000 and
	 * 2,000 bytes plus a subdirectory holding 500 gives 3,500. A directory whose listing returns
	 * null adds nothing.
	 */
	static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
