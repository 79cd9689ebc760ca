/*
 * Builds request parameters and URLs for the question service and the daily-practice calendar.
 * buildParams assembles the form for asking a question during a lecture and signs it with an MD5
 * over selected fields, the current time and a configured key. The URL methods join the configured
 * examapi base with a configured path and add query parameters. Every input passes through
 * nullToEmpty, so a null becomes an empty value rather than the text null.
 */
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
		// The time string is formatted once and used both in the hash and as the ptime field, so
		// the two always match.
		String ptime = DateUtil.format(new Date());
		String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY");
		// The field order is set by the formula in the method comment, and changing it changes the
		// hash. A missing key is hashed as an empty string.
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
		// Sent as a fixed value on every request.
		params.put("platformSource", "1");
		return params;
	}

	/**
	 * 每日一练的做题日历: examapi + DAYTEST_CALENDAR ?subjectID=&uid=&startDate=&endDate=
	 */
	public String getRequestUrl(android.content.Context context, String subjectId, String userId, String startDate,
			String endDate) {
		java.util.Properties properties = ConfigManager.getInstance().getProperties();
		// Base and path are joined as plain strings, so any slash between them must come from the
		// configured values. appendQueryParameter encodes each value.
		return android.net.Uri.parse(properties.getProperty("examapi") + properties.getProperty("DAYTEST_CALENDAR"))
				.buildUpon().appendQueryParameter("subjectID", nullToEmpty(subjectId))
				.appendQueryParameter("uid", nullToEmpty(userId)).appendQueryParameter("startDate", nullToEmpty(startDate))
				.appendQueryParameter("endDate", nullToEmpty(endDate)).build().toString();
	}

	/**
	 * 可以提问的课程（当前用户买过的）: examapi + FAQ_MY_COURSES ?code=&uid=&sid=
	 */
	public String getCourseUrl(String code) {
		java.util.Properties properties = ConfigManager.getInstance().getProperties();
		// uid and sid come from AppConfig at call time, not from arguments.
		return android.net.Uri.parse(properties.getProperty("examapi") + properties.getProperty("FAQ_MY_COURSES"))
				.buildUpon().appendQueryParameter("code", nullToEmpty(code))
				.appendQueryParameter("uid", com.obdera.chinalawedu.phone.app.config.AppConfig.getUid())
				.appendQueryParameter("sid", com.obdera.chinalawedu.phone.app.config.AppConfig.getSid()).build().toString();
	}

	/** 课程的提问分类: examapi + FAQ_CATEGORIES ?courseID= */
	public String getCategoryUrl(String topicId) {
		java.util.Properties properties = ConfigManager.getInstance().getProperties();
		// The topicId argument is sent as courseID.
		return android.net.Uri.parse(properties.getProperty("examapi") + properties.getProperty("FAQ_CATEGORIES"))
				.buildUpon().appendQueryParameter("courseID", nullToEmpty(topicId)).build().toString();
	}

	/** 答疑精华: examapi + FAQ_ESSENCE ?subjectName=&chapterNum=&pageIndex=&pageSize= */
	public String getEssenceUrl(android.content.Context context, String subjectName, String pageIndex, String pageSize,
			String chapterNum) {
		java.util.Properties properties = ConfigManager.getInstance().getProperties();
		// Parameters are added in the order subjectName, chapterNum, pageIndex, pageSize.
		return android.net.Uri.parse(properties.getProperty("examapi") + properties.getProperty("FAQ_ESSENCE"))
				.buildUpon().appendQueryParameter("subjectName", nullToEmpty(subjectName))
				.appendQueryParameter("chapterNum", nullToEmpty(chapterNum))
				.appendQueryParameter("pageIndex", nullToEmpty(pageIndex))
				.appendQueryParameter("pageSize", nullToEmpty(pageSize)).build().toString();
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
