/*
 * Builds the GET URL for resetting a password, signing it with an MD5 of uid, verification code,
 * timestamp and PERSONAL_KEY; the password is sent as a parameter but is not part of the
 * signature.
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
 * 重置密码的地址（GET）：courseapi + RESET_PWD_INTERFACE，签名 pkey = MD5(uid + 验证码 + time + PERSONAL_KEY)。
 * 成功时回复 "1"，否则是一句说明。
 */
class ResetPwdApi {

	static String buildResetUrl(String uid, String password, String verifyCode) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// One formatted time serves both the time parameter and the signature.
		String time = DateUtil.format(new Date());
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("pwd", password);
		params.put("verifyCode", verifyCode);
		params.put("time", time);
		// Missing properties fall back to empty strings, so the signature and base URL are still
		// built from the remaining parts.
		params.put("pkey", MD5.getMD5(uid + verifyCode + time + properties.getProperty("PERSONAL_KEY", "")));
		return StringUtil.buildUrl(properties.getProperty("courseapi", "")
				+ properties.getProperty("RESET_PWD_INTERFACE", ""), params);
	}
}
