/*
 * A Volley request that fetches and parses one center's paper list. It reports to a
 * PaperLoadCallback, passing along the center id it was built with. A network error and a bad or
 * unsuccessful reply both end in onFailed, so the callback gets either onLoaded or onFailed for
 * the request.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.ui.PaperActivity;
import com.obdera.chinalawedu.phone.exam.ui.PaperLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 取一个题库的试卷列表（GET examapi + EXAM_QZ_PAPER_INTERFACE）。
 * 应答 {"code":"1","papers":[{"paperID":1,"paperName","paperViewID","questionCount","subjectID","courseID","courseName"}]}，
 * 结果交给 callback（在主线程）。
 */
public class PaperLoadTask extends StringRequest {

	public PaperLoadTask(final String centerId, Handler handler, PaperActivity activity, String url,
			final PaperLoadCallback callback) {
		super(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					callback.onLoaded(centerId, parse(response));
				} catch (JSONException e) {
					callback.onFailed(centerId);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFailed(centerId);
			}
		});
		setShouldCache(false);
	}

	public static ArrayList<ExamPaper> parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// Any code other than "1" is turned into a JSONException, so callers treat it like
		// malformed JSON.
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code"));
		}
		ArrayList<ExamPaper> papers = new ArrayList<ExamPaper>();
		JSONArray array = json.optJSONArray("papers");
		// A missing papers array yields an empty list, not an error.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject p = array.getJSONObject(i);
			// paperID is read with getInt, so a single entry without a numeric id fails the whole
			// parse. The other fields fall back to an empty string or 0.
			papers.add(new ExamPaper(p.getInt("paperID"), p.optString("paperName"), p.optString("paperViewID"),
					p.optInt("questionCount"), p.optString("subjectID"), p.optString("courseID"),
					p.optString("courseName")));
		}
		return papers;
	}
}
