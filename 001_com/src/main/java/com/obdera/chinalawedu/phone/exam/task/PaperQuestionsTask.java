/*
 * Downloads the full question set of one paper, stores it locally and reports how many questions
 * there were. The constructor serves the asynchronous path used by the answering page. The static
 * parseAndSave and buildUrl are also called by ExamDataStore for synchronous background downloads,
 * so both paths share the same parsing, storage and signing.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.ui.ExamActivity;
import com.obdera.chinalawedu.phone.exam.ui.PaperCallback;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 取一份试卷的全部试题（GET examapi + EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE，参数 paperViewID）并存入本地。
 * 应答 {"code":"1","paperViewID","questions":[{"questionID","partID","quesType","typeName","content",
 * "options":[...],"answer","analysis","score"}]}。成功交给 callback，失败时 handler 收到 {@link #MSG_FAILED}。
 */
public class PaperQuestionsTask extends StringRequest {
	public static final int MSG_FAILED = 2;

	public PaperQuestionsTask(final Handler handler, ExamActivity activity, String url, final PaperCallback callback) {
		super(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// onLoaded receives only the number of questions saved, not the questions
					// themselves.
					callback.onLoaded(parseAndSave(response));
				} catch (JSONException e) {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(MSG_FAILED);
			}
		});
		setShouldCache(false);
	}

	/** 解析应答并替换本地该试卷的试题，返回题数 */
	public static int parseAndSave(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// A non-"1" code becomes a JSONException, which ends in MSG_FAILED and saves nothing.
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code"));
		}
		JSONArray array = json.optJSONArray("questions");
		// Question parsing is shared with TaskQuestionRequest. A missing questions array gives an
		// empty list, and the loop below then does not run.
		List<Question> questions = TaskQuestionRequest.parseQuestions(array);
		List<String> partIds = new ArrayList<String>();
		for (int i = 0; i < questions.size(); i++) {
			// partIDs are collected by index, so partIds.get(i) belongs to questions.get(i). This
			// depends on parseQuestions keeping the array order and making one question per
			// element.
			partIds.add(array.getJSONObject(i).optString("partID"));
		}
		// paperViewID is required: getString throws if the reply lacks it, so nothing is saved.
		ExamDao.saveQuestions(json.getString("paperViewID"), questions, partIds);
		return questions.size();
	}

	/** 后台下载（UpdateService）用的同一请求地址，签名同答题页：md5(paperViewID + 日期 + PERSONAL_KEY4) */
	public static String buildUrl(String paperViewId) {
		Properties p = ConfigManager.getInstance().getProperties();
		// Locale.US keeps the date in ASCII digits whatever the device locale. The signature
		// therefore changes once a day.
		String time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", HashUtil.hash(paperViewId + time + p.getProperty("PERSONAL_KEY4")));
		params.put("time", time);
		params.put("paperViewID", paperViewId);
		params.put("platformSource", "1");
		return UrlUtil.buildUrl(p.getProperty("examapi") + p.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE"),
				params);
	}
}
