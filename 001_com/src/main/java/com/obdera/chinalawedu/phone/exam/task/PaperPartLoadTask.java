/*
 * Fetches the part definitions of the papers and passes them to a PaperPartLoadCallback as string
 * triples. The callback is called only on success and is never told about a failure, so on error
 * the parts are simply absent.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.exam.ui.PaperActivity;
import com.obdera.chinalawedu.phone.exam.ui.PaperPartLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取题库各试卷的分区（试卷模板，GET examapi + EXAM_QZ_PAPERPART_INTERFACE）。
 * 应答 {"code":"1","parts":[{"paperViewID","partID","partName"}]}；每个分区交给 callback 为 {paperViewID, partID, partName}。
 */
public class PaperPartLoadTask extends StringRequest {

	public PaperPartLoadTask(Handler handler, PaperActivity activity, String url, final PaperPartLoadCallback callback) {
		super(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					callback.onLoaded(parse(response));
				} catch (JSONException e) {
					// 没有分区时试题按题型名显示
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored, just like a bad reply.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		setShouldCache(false);
	}

	static List<String[]> parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code"));
		}
		List<String[]> parts = new ArrayList<String[]>();
		JSONArray array = json.optJSONArray("parts");
		// A missing parts array gives an empty list, which still reaches onLoaded.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject p = array.getJSONObject(i);
			// Each entry is a three-element array in the order paperViewID, partID, partName, and
			// missing fields become empty strings.
			parts.add(new String[] { p.optString("paperViewID"), p.optString("partID"), p.optString("partName") });
		}
		return parts;
	}
}
