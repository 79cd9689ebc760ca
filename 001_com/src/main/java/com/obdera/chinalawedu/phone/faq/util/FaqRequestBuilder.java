/*
 * Prepares requests about questions related to one exam item and parses the reply. buildAskParams
 * delegates to CalendarDataLoader, so asking about an item uses the same signed form as asking
 * during a lecture, with the source text and class id left empty. buildListUrl builds the query
 * for related answers, and parseListJson turns the reply into Question objects.
 */
package com.obdera.chinalawedu.phone.faq.util;

import android.net.Uri;

import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/** 试题相关答疑的请求参数、地址和应答解析 */
public class FaqRequestBuilder {

	/** 就这道题提问的参数（签名同听课提问） */
	public HashMap<String, String> buildAskParams(String uid, String sid, Question question, int count, String qNo,
			String mediaUrl) {
		// From the question, only its course id goes into the parameters.
		return new CalendarDataLoader().buildParams(uid, sid, question.getCourseId(), qNo, mediaUrl, "", "");
	}

	/** 与这道题相关的答疑: examapi + FAQ_RELATED ?siteCourseID=&QNo=&count= */
	public String buildListUrl(List<Question> current, boolean changed, int count, String siteCourseId, String qNo) {
		Properties p = ConfigManager.getInstance().getProperties();
		return Uri.parse(p.getProperty("examapi") + p.getProperty("FAQ_RELATED")).buildUpon()
				.appendQueryParameter("siteCourseID", siteCourseId == null ? "" : siteCourseId)
				.appendQueryParameter("QNo", qNo == null ? "" : qNo)
				.appendQueryParameter("count", String.valueOf(count)).build().toString();
	}

	/** {"code":1,"list":[{"questionID","content","answer","time"}]}；读不出时为空表 */
	public List<Question> parseListJson(String json) {
		List<Question> list = new ArrayList<Question>();
		try {
			// A reply that is not JSON or has no list gives an empty list. If one element fails
			// partway through, the questions read before it are still returned.
			JSONArray array = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject q = array.getJSONObject(i);
				Question question = new Question();
				// optString gives an empty string for a missing field, so no setter receives null.
				question.setQuestionId(q.optString("questionID"));
				question.setContent(q.optString("content"));
				question.setAnswerContent(q.optString("answer"));
				question.setTime(q.optString("time"));
				list.add(question);
			}
		} catch (JSONException e) {
			// 空表
		}
		return list;
	}
}
