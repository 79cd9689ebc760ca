package com.obdera.chinalawedu.phone.faq.util;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import java.util.Date;
import java.util.HashMap;

/**
 * 答疑接口的参数组装
 */
public class CalendarDataLoader {

	/** 听课提问的分类（板块）编号 */
	private static final String CATEGORY_LISTEN = "16";

	/**
	 * 听课时提问的参数。pkey = MD5(uid + siteCourseID + QNo + categoryID + ptime + PERSONAL_KEY)，
	 * ptime 与 pkey 出自同一个时间串。
	 *
	 * @param userId       学员id
	 * @param sessionId    登录会话
	 * @param siteCourseId 网站课程id
	 * @param qNo          讲次（视频）编号
	 * @param mediaUrl     讲义地址
	 * @param from         出处说明，例如 "<<课程>>视频名"
	 * @param classId      班级id，可为空
	 */
	public HashMap<String, String> buildParams(String userId, String sessionId, String siteCourseId, String qNo,
			String mediaUrl, String from, String classId) {
		HashMap<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY");
		params.put("pkey", MD5.getMD5(nullToEmpty(userId) + nullToEmpty(siteCourseId) + nullToEmpty(qNo)
				+ CATEGORY_LISTEN + ptime + nullToEmpty(key)));
		params.put("ptime", ptime);
		params.put("uid", nullToEmpty(userId));
		params.put("sid", nullToEmpty(sessionId));
		params.put("siteCourseID", nullToEmpty(siteCourseId));
		params.put("QNo", nullToEmpty(qNo));
		params.put("categoryID", CATEGORY_LISTEN);
		params.put("Jy_url", nullToEmpty(mediaUrl));
		params.put("lecFromStr", nullToEmpty(from));
		params.put("classID", nullToEmpty(classId));
		params.put("platformSource", "1");
		return params;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
