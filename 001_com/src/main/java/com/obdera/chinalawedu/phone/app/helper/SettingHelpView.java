/*
 * Inflates the help center panel and sends its row clicks to the activity, which must implement
 * View.OnClickListener. The panel can also clear the app and WebView caches and show a block of
 * diagnostic text in the panel.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;

/**
 * 帮助中心的内容：检测网络、清除缓存、常见问题、使用说明、调试信息、日志。行的点击交给页面。
 */
public class SettingHelpView {
	private final Activity activity;
	private final View view;

	public SettingHelpView(Activity activity) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.setting_help_view, null);
	}

	public View getView() {
		return view;
	}

	public void bindListeners() {
		int[] ids = { R.id.online_check, R.id.clear_cache, R.id.questionButton, R.id.flowButton, R.id.debugButton,
				R.id.logButton };
		for (int id : ids) {
			// The cast fails unless the activity implements View.OnClickListener.
			view.findViewById(id).setOnClickListener((View.OnClickListener) activity);
		}
	}

	public void clearCache() {
		clearCache(activity);
	}

	/** 删掉应用缓存目录里的文件和网页缓存（两个设置页共用） */
	public static void clearCache(Activity activity) {
		// listFiles returns null when the directory cannot be listed, hence the check. Only
		// top-level entries are passed to FileUtil.deleteFile.
		File[] files = activity.getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				FileUtil.deleteFile(f.getPath());
			}
		}
		// A throwaway WebView is created only to clear the app's WebView cache. true also removes
		// the disk files.
		new WebView(activity).clearCache(true);
		ToastUtil.show(activity, "缓存已清除");
	}

	/** 把版本、appkey、设备号、网络、用户显示出来，供客服排查问题 */
	public void showDebugInfo(String tag) {
		// The uid is shown only when logged in. Otherwise the text says not logged in.
		String info = "页面：" + tag + "\n版本：" + PhoneUtil.getVersionName(activity) + "(" + PhoneUtil.getVerCode(activity)
				+ ")\nappkey：" + PhoneUtil.getAppKey(activity) + "\n设备号：" + PhoneUtil.getDeviceId(activity) + "\n网络："
				+ PhoneUtil.getNetworkType(activity) + "\n用户：" + (AppConfig.isLogin() ? AppConfig.getUid() : "未登录");
		((TextView) view.findViewById(R.id.setting_debug_info)).setText(info);
	}
}
