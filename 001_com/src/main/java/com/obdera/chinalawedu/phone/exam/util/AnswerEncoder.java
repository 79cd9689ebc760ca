package com.obdera.chinalawedu.phone.exam.util;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 题库/答疑接口的请求参数，带 pkey 签名
 */
public class AnswerEncoder {

	/** 参数只取自全局配置和登录信息，context 留给需要设备信息的参数 */
	public AnswerEncoder(Context context) {
	}

	/**
	 * 提问审核提示的参数：服务器据此回答该学员的问题是否需要提示到电脑端提问。
	 * pkey = MD5(userID + time + PERSONAL_KEY3)。
	 */
	public Map<String, String> getAuditParams(String content) {
		Map<String, String> params = new HashMap<String, String>();
		String uid = AppConfig.getUserId();
		if (uid == null) {
			uid = "";
		}
		String time = DateUtil.format(new Date());
		String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3");
		params.put("userID", uid);
		params.put("content", content == null ? "" : content);
		params.put("time", time);
		params.put("pkey", MD5.getMD5(uid + time + (key == null ? "" : key)));
		params.put("platformSource", "1");
		return params;
	}
}
