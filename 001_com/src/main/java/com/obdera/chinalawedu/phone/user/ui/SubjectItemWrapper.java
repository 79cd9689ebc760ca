/*
 * Holds one subject's news list page. The ListView is built on the first getView, which also
 * starts the first load, and later calls reuse it. A failed request sets failed, so the next
 * getView loads again. Results replace infos, the list behind the adapter, and the adapter is then
 * notified. Tapping a row opens the news detail screen with that News item.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.user.entity.News;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 一个科目的考试资讯页：第一次显示时向服务器取资讯列表（取失败时，下次显示再取）
 * （examapi + EXAM_INFO_LIST ?subjectID=&uid=，返回 {"code":1,"infos":[{"id","title","time","url"}]}），
 * 点一条打开资讯详细页。
 */
class SubjectItemWrapper {
	private final InformationActivity activity;
	private final CourseIndicatorItem subject;
	private ListView listView;
	private boolean failed;
	/**
	 * This list is shared with the adapter, so changing it and notifying the adapter updates the
	 * rows.
	 */
	final List<News> infos = new ArrayList<News>();

	SubjectItemWrapper(InformationActivity activity, CourseIndicatorItem subject) {
		this.activity = activity;
		this.subject = subject;
	}

	View getView() {
		if (listView == null) {
			listView = new ListView(activity);
			listView.setAdapter(new ArrayAdapter<News>(activity, android.R.layout.simple_list_item_1, infos) {
				@Override
				public View getView(int position, View convertView, android.view.ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					// Rows show only the title instead of the News item's string form.
					view.setText(getItem(position).getTitle());
					return view;
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(activity, NewsDetailActivity.class);
					intent.putExtra("NEWS", infos.get(position));
					activity.startActivity(intent);
				}
			});
			load();
		} else if (failed) {
			// Cleared before retrying. The error listener sets it again if this attempt also
			// fails.
			failed = false;
			load();
		}
		// A view can have only one parent, so it is detached from its previous container before
		// being returned for a new one.
		if (listView.getParent() != null) {
			((android.view.ViewGroup) listView.getParent()).removeView(listView);
		}
		return listView;
	}

	private void load() {
		Properties properties = ConfigManager.getInstance().getProperties();
		// The URI builder encodes the subject id and uid as query values.
		String url = Uri.parse(properties.getProperty("examapi") + properties.getProperty("EXAM_INFO_LIST")).buildUpon()
				.appendQueryParameter("subjectID", subject.getSubjectId())
				.appendQueryParameter("uid", AppConfig.getUid()).build().toString();
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Other codes leave infos unchanged and do not set failed, so no retry
					// follows. The same holds when the JSON cannot be parsed.
					if (json.optInt("code") == 1) {
						JSONArray array = json.getJSONArray("infos");
						// Cleared only after the infos array was found, so a response without it
						// keeps the old rows.
						infos.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							infos.add(new News(item.optString("id"), item.optString("title"), item.optString("time"),
									subject.getSubjectName(), item.optString("url")));
						}
						((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failed = true;
				Toast.makeText(activity, "资讯加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
		// Queued under the InformationActivity tag, so these requests can be cancelled together by
		// that tag.
		BaseApplication.getInstance().addToRequestQueue(request, "InformationActivity");
	}
}
