/*
 * Builds the three shake request URLs from the configured courseapi base plus a path for each
 * endpoint. Query parameters are added with Uri.Builder, which percent-encodes each value. Null
 * user, vip and version values become empty parameters, while siteID, qid and answer are passed in
 * as given.
 */
package com.obdera.chinalawedu.phone.find;

import android.net.Uri;

import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 摇一摇接口地址
 */
public class ShakeApi {

	/**
	 * 摇一摇: courseapi + SHAKE_INTERFACE ?uid=&vipFlag=&siteID=&version=&platformSource=1
	 */
	public static String getShakeUrl(String uid, String vipFlag, String siteId, String versionName) {
		Properties properties = ConfigManager.getInstance().getProperties();
		String base = properties.getProperty("courseapi") + properties.getProperty("SHAKE_INTERFACE");
		// Parameters come out in this order. For example, with only uid 7 and site 3 set, the
		// query is uid=7&vipFlag=&siteID=3&version=&platformSource=1.
		return Uri.parse(base).buildUpon()
				.appendQueryParameter("uid", uid == null ? "" : uid)
				.appendQueryParameter("vipFlag", vipFlag == null ? "" : vipFlag)
				.appendQueryParameter("siteID", siteId)
				.appendQueryParameter("version", versionName == null ? "" : versionName)
				.appendQueryParameter("platformSource", "1")
				.build().toString();
	}

	/**
	 * 摇到的习题: courseapi + SHAKE_QUESTION ?qid=&version=; qid 是从“我的考试”里随机选的一个科目,
	 * 服务器从该科目的题里给出一道
	 */
	public static String getQuestionUrl(String qid, String versionName) {
		Properties properties = ConfigManager.getInstance().getProperties();
		String base = properties.getProperty("courseapi") + properties.getProperty("SHAKE_QUESTION");
		// The builder encodes qid, so a qid containing spaces or an ampersand still arrives as one
		// parameter.
		return Uri.parse(base).buildUpon()
				.appendQueryParameter("qid", qid)
				.appendQueryParameter("version", versionName == null ? "" : versionName)
				.build().toString();
	}

	/**
	 * 提交摇到习题的答案: courseapi + SHAKE_ANSWER ?uid=&vipFlag=&qid=&answer=&version=
	 */
	public static String getAnswerUrl(String uid, String vipFlag, String qid, String answer, String versionName) {
		Properties properties = ConfigManager.getInstance().getProperties();
		String base = properties.getProperty("courseapi") + properties.getProperty("SHAKE_ANSWER");
		// answer is the joined string of sorted letters from SubmitClickListener, and it is
		// percent-encoded like every other value.
		return Uri.parse(base).buildUpon()
				.appendQueryParameter("uid", uid == null ? "" : uid)
				.appendQueryParameter("vipFlag", vipFlag == null ? "" : vipFlag)
				.appendQueryParameter("qid", qid)
				.appendQueryParameter("answer", answer)
				.appendQueryParameter("version", versionName == null ? "" : versionName)
				.build().toString();
	}
}
