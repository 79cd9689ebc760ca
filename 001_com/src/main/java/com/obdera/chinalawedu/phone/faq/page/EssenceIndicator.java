/*
 * Shows a ListView of the chapters that have essence items for one subject, and opens
 * FaqEssenceChapterActivity for a tapped chapter. The constructor sends the chapter request
 * straight away, so the list stays empty until the response arrives. The response fills names and
 * numbers in step, so a position refers to the same chapter in both lists; names also backs the
 * ArrayAdapter. On failure only a toast appears and the list is left as it was.
 */
package com.obdera.chinalawedu.phone.faq.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.ui.FaqEssenceChapterActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 答疑精华的一个科目页：该科目有精华的章节，点开看这一章的精华。
 * examapi + FAQ_ESSENCE_CHAPTERS ?subjectID= -> {"code":1,"chapters":[{"chapterNum","chapterName"}]}
 */
public class EssenceIndicator extends BaseQuestionAdapter {

	private final Context context;
	private final CourseIndicatorItem subject;
	private final ListView view;
	/**
	 * Backs the adapter; changes appear only after notifyDataSetChanged.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<String> numbers = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;

	public EssenceIndicator(Context context, CourseIndicatorItem subject) {
		this.context = context;
		this.subject = subject;
		view = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openChapter(position);
			}
		});
		loadChapters();
	}

	@Override
	public View getView() {
		return view;
	}

	private void loadChapters() {
		Properties p = ConfigManager.getInstance().getProperties();
		// The base address and path come from config properties; appendQueryParameter encodes the
		// subject id.
		String url = Uri.parse(p.getProperty("examapi") + p.getProperty("FAQ_ESSENCE_CHAPTERS")).buildUpon()
				.appendQueryParameter("subjectID", subject.getSubjectId()).build().toString();
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray chapters = response.optJSONArray("chapters");
				// A missing chapters array adds no rows; code is never read, so any response that
				// has chapters is listed.
				for (int i = 0; chapters != null && i < chapters.length(); i++) {
					names.add(chapters.optJSONObject(i).optString("chapterName"));
					numbers.add(chapters.optJSONObject(i).optString("chapterNum"));
				}
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(context, "获取章节失败,请检查网络");
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, "EssenceIndicator");
	}

	private void openChapter(int position) {
		Intent intent = new Intent(context, FaqEssenceChapterActivity.class);
		// The chapter name and number go as String extras and the subject goes as a Serializable,
		// all for the opened activity to read.
		intent.putExtra("chapterName", names.get(position));
		intent.putExtra("chapterNum", numbers.get(position));
		intent.putExtra("subject", subject);
		context.startActivity(intent);
	}
}
