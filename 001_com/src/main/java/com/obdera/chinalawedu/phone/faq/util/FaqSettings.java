/*
 * Looks up FAQ_SETTING_ plus the key in the shared configuration, returning an empty string when
 * it is absent.
 */
package com.obdera.chinalawedu.phone.faq.util;

import com.obdera.frame.config.ConfigManager;

/** 答疑的设置项：配置文件里的 FAQ_SETTING_<key>（如 200：试题提问的分类） */
public class FaqSettings {

	public static String getValue(String key) {
		return ConfigManager.getInstance().getProperties().getProperty("FAQ_SETTING_" + key, "");
	}
}
