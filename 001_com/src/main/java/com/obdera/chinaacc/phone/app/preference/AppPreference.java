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

	/** 选中的专业（辅导）id */
	public String getCourseEduId() {
		return readString("courseEduId", "");
	}
}
