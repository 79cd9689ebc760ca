/*
 * Builds the GET URL for requesting an SMS code from configured properties, signing it with an MD5
 * of the user code, phone number, timestamp and PERSONAL_KEY.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.crypto.MD5;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 获取短信验证码的地址：courseapi + VERIFY_CODE_INTERFACE，签名 pkey = MD5(学员代码 + 手机号 + time + PERSONAL_KEY)
 */
class MsmUrlBuilder {

	static String getVerifyCodeUrl(String userName, String phoneNum) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// The time is formatted once and used twice, so the time parameter and the signed value
		// cannot differ.
		String time = DateUtil.format(new Date());
		// LinkedHashMap iterates in insertion order, so username, mobile, time and pkey reach
		// buildUrl in that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", userName);
		params.put("mobile", phoneNum);
		params.put("time", time);
		params.put("pkey", MD5.getMD5(userName + phoneNum + time + properties.getProperty("PERSONAL_KEY", "")));
		return StringUtil.buildUrl(properties.getProperty("courseapi", "")
				+ properties.getProperty("VERIFY_CODE_INTERFACE", ""), params);
	}
}
