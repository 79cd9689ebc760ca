/*
 * Lazily created singleton over the preference file acc_preference. String getters read stored
 * values with an empty default, and two of them are aliases of others. User id, personal key and
 * major id go to the main app config or to the config properties instead of this file.
 */
package com.obdera.chinaacc.phone.app.preference;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.Preference;

/**
 * 选课购买用的设置：接口签名的时间密钥（ltime、secretKey）、本站签名密钥、当前专业
 */
public class AppPreference extends Preference {

	private static final String NAME = "acc_preference";

	private static AppPreference instance;

	private AppPreference() {
		super(BaseApplication.context, NAME);
	}

	/**
	 * Synchronized so that concurrent first calls still create exactly one instance.
	 */
	public static synchronized AppPreference getInstance() {
		if (instance == null) {
			instance = new AppPreference();
		}
		return instance;
	}

	/** 服务器下发的时间密钥的时间，随请求发出 */
	public String getLtime() {
		return readString("ltime", "");
	}

	/** 服务器下发的时间密钥，参与 pkey */
	public String getSecretKey() {
		return readString("secretKey", "");
	}

	/** 本站（BaseApplication.domain）的签名密钥 */
	public String getAccSignKey() {
		return readString("accSignKey", "");
	}

	/** 同 getSecretKey（部分请求这样叫） */
	public String getTimeKey() {
		return getSecretKey();
	}

	/** 同 getLtime（部分请求这样叫） */
	public String getSiteId() {
		return getLtime();
	}

	/** 登录用户的 uid */
	public String getUserId() {
		return com.obdera.chinalawedu.phone.app.config.AppConfig.getUid();
	}

	/** 接口的个人密钥 PERSONAL_KEY */
	public String getPersonalKey() {
		// Returns null when the property is absent.
		return com.obdera.frame.config.ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY");
	}

	/** 选的专业：记在课程各页读的同一项（AppConfig 的 major_id） */
	public void setMajorId(String majorId) {
		com.obdera.chinalawedu.phone.app.config.AppConfig.setMajorId(majorId);
	}

	/** 选课中心按科目（自考）而不按专业列课，设置 subjectMode */
	public static boolean isSubjectMode() {
		// Static so callers need no instance. The default of false means courses are listed by
		// major.
		return getInstance().readBoolean("subjectMode", false);
	}

	/** 选中的专业（辅导）id */
	public String getCourseEduId() {
		return readString("courseEduId", "");
	}
}
