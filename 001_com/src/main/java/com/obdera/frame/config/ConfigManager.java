/*
 * Singleton holding one shared Properties object. Each load reads an assets file into a fresh
 * Properties and merges it in, so later files override keys from earlier ones. A failed load is
 * logged and keeps what was already there.
 */
package com.obdera.frame.config;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置文件管理：启动时从 assets 读入站点的 .properties 文件，各处按键取服务器地址、路径等
 */
public class ConfigManager {

	private static final String TAG = "ConfigManager";
	private static ConfigManager instance;

	private final Properties properties = new Properties();

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * 读入 assets 下的配置文件（UTF-8），已有的同名键被覆盖
	 */
	public void load(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			Properties loaded = new Properties();
			// Read through a UTF-8 reader, because Properties.load on a raw stream would treat the
			// bytes as ISO-8859-1.
			loaded.load(new InputStreamReader(in, "UTF-8"));
			synchronized (properties) {
				properties.putAll(loaded);
			}
		} catch (Exception e) {
			Logger.error(TAG, "读取配置文件失败 " + fileName + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns the live shared object, not a copy.
	 */
	public Properties getProperties() {
		return properties;
	}
}
