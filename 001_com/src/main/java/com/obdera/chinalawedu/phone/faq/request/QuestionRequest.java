/*
 * Volley request for one page of a chapter's essence questions. The parsed page is saved with
 * DraftStore.saveQuestions and the delivered list is then read back with
 * DraftStore.queryQuestions, so the listener gets what the store returns for that subject, chapter
 * and page, not the raw page. The subject name and chapter number passed to the constructor key
 * both calls.
 */
package com.obdera.chinalawedu.phone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinalawedu.phone.faq.db.DraftStore;
import com.obdera.chinalawedu.phone.faq.entity.Question2;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 一章的答疑精华: {"code":1,"pageIndex","pageSize","list":[同我的答疑]}；取到的一页存进本机缓存，
 * 交出缓存里到这一页为止的全部
 */
public class QuestionRequest extends Request<List<Question2>> {

	private final Response.Listener<List<Question2>> listener;
	private final String subjectName, chapterNum;

	public QuestionRequest(String url, Response.Listener<List<Question2>> listener,
			Response.ErrorListener errorListener, Context context, String subjectName, String chapterNum) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.subjectName = subjectName;
		this.chapterNum = chapterNum;
	}

	@Override
	protected Response<List<Question2>> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
			if (json.optInt("code") != 1) {
				return Response.error(new ParseError());
			}
			JSONArray page = json.getJSONArray("list");
			// Missing paging fields default to page "0" and size "30", passed on as strings.
			String pageIndex = json.optString("pageIndex", "0");
			String pageSize = json.optString("pageSize", "30");
			// The save runs before the query, so the query can see the page just stored.
			DraftStore.saveQuestions(subjectName, pageIndex, pageSize, chapterNum, page);
			return Response.success(DraftStore.queryQuestions(subjectName, pageIndex, pageSize, chapterNum),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(List<Question2> response) {
		listener.onResponse(response);
	}
}
