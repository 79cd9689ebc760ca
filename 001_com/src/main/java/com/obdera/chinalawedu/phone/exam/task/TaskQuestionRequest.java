/*
 * Loads one chapter's homework. The reply is parsed into a ChapterInfo and a question list, which
 * go to the callback together, and any failure becomes MSG_FAILED on the handler. parseQuestions
 * is static and also serves PaperQuestionsTask.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.exam.entity.ChapterInfo;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.ui.QuestionLoadCallback;
import com.obdera.chinalawedu.phone.exam.ui.TaskExamActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 取一个小节的章节作业（GET examapi + TASK_EXAM）。应答 {"code":"1","chapter":{"chapterID","chapterName",
 * "courseID","siteCourseID","cacheKey"},"questions":[{"questionID","quesType","typeName","content","options",
 * "answer","analysis","score"}]}；成功交给 callback，失败时 handler 收到 {@link #MSG_FAILED}。
 */
public class TaskQuestionRequest extends StringRequest {
	public static final int MSG_FAILED = 0;

	public TaskQuestionRequest(final Handler handler, TaskExamActivity activity, String url,
			final QuestionLoadCallback callback) {
		super(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A non-"1" code is rethrown as JSONException, so it takes the same failure
					// path as malformed JSON.
					if (!"1".equals(json.optString("code"))) {
						throw new JSONException("code " + json.optString("code"));
					}
					// chapter is required, and its absence fails the request. Each chapter field
					// defaults to the empty string.
					JSONObject c = json.getJSONObject("chapter");
					ChapterInfo chapter = new ChapterInfo(c.optString("chapterID"), c.optString("chapterName"),
							c.optString("courseID"), c.optString("siteCourseID"), c.optString("cacheKey"));
					// A missing questions array still succeeds, with an empty list.
					callback.onLoaded(chapter, parseQuestions(json.optJSONArray("questions")));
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

	public static ArrayList<Question> parseQuestions(JSONArray array) throws JSONException {
		ArrayList<Question> list = new ArrayList<Question>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject q = array.getJSONObject(i);
			ArrayList<String> options = new ArrayList<String>();
			JSONArray o = q.optJSONArray("options");
			// Options keep their array order, which fixes their letters in Question.getOptionList.
			for (int j = 0; o != null && j < o.length(); j++) {
				options.add(o.getString(j));
			}
			// questionID is required, and one question without it fails the whole list. quesType
			// defaults to single choice (1) and score to 0, e.g. a question without score gets
			// 0.0f.
			list.add(new Question(q.getString("questionID"), q.optInt("quesType", Question.TYPE_SINGLE),
					q.optString("typeName"), q.optString("content"), options, q.optString("answer"),
					q.optString("analysis"), (float) q.optDouble("score", 0)));
		}
		return list;
	}
}
