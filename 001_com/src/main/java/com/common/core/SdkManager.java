/*
 * Lazily built singleton whose constructor reads the config properties and creates the API client
 * and settings. As a side effect it fills the static fields of SdkConfig and AppInfo. Those
 * statics hold real values only after getInstance has run while BaseApplication had an instance.
 */
package com.common.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.common.api.ApiClient;
import com.common.config.SdkSettings;
import com.common.data.FastLogStore;
import com.common.util.AppInfo;
import com.common.util.SdkConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 加速 SDK 的入口。应用 id、key、密钥和代理配置接口地址来自设置文件（FAST_APPID、FAST_APPKEY、
 * FAST_DEFAULT_KEY、FAST_PROXY_API），应用名、包名、版本来自应用本身。
 */
public class SdkManager {
	private static SdkManager instance;

	public final FastLogStore fastLogStore = new FastLogStore();
	public final SdkSettings settings = new SdkSettings();
	public final SdkInfo sdkInfo;
	public final ApiClient apiClient;
	private final String appId;
	private final String appKey;

	private SdkManager() {
		Properties p = ConfigManager.getInstance().getProperties();
		// A missing id or key becomes "", but FAST_DEFAULT_KEY and FAST_PROXY_API stay null when
		// absent. A null API address makes every requestProxyConfig call throw ApiException.
		appId = p.getProperty("FAST_APPID", "");
		appKey = p.getProperty("FAST_APPKEY", "");
		SdkConfig.defaultKey = p.getProperty("FAST_DEFAULT_KEY");
		apiClient = new ApiClient(p.getProperty("FAST_PROXY_API"));
		sdkInfo = new SdkInfo(appId);
		Context context = BaseApplication.getInstance();
		// Without an application, the package, name, version and channel keep their earlier static
		// values.
		if (context != null) {
			SdkConfig.appPackage = context.getPackageName();
			ApplicationInfo info = context.getApplicationInfo();
			SdkConfig.appName = String.valueOf(info.loadLabel(context.getPackageManager()));
			try {
				AppInfo.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				AppInfo.appVersion = "";
			}
			AppInfo.appChannel = p.getProperty("FAST_CHANNEL", "");
		}
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
}
