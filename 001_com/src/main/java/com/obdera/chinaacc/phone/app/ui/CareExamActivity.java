/*
 * Lists the majors fetched from the course API. A tap saves that major's id in the app config,
 * opens the tab main screen and finishes this one. One loop in the response fills ids and the
 * adapter together, so list position i maps to ids.get(i).
 */
package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.TabMainActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新用户选择关注的考试（专业），记下后进入主页
 */
public class CareExamActivity extends Activity {

	/**
	 * Runs parallel to the adapter's names: index i in both describes the same major.
	 */
	private final List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.care_exam_layout);
		messageView = (TextView) findViewById(R.id.care_exam_message);
		ListView list = (ListView) findViewById(R.id.care_exam_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppConfig.setMajorId(ids.get(position));
				startActivity(new Intent(CareExamActivity.this, TabMainActivity.class));
				finish();
			}
		});
		// The request starts once the list is wired, and the list stays empty until the reply
		// arrives.
		loadExams();
	}

	private void loadExams() {
		Properties properties = ConfigManager.getInstance().getProperties();
		String url = properties.getProperty("courseapi") + properties.getProperty("COURSE_MAJOR_INTERFACE")
				+ "?seltype=1&platformSource=1";
		// Queued on the shared request queue, tagged with this class's simple name.
		BaseApplication.getInstance().addToRequestQueue(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing selectMajor array counts as empty and leads to the empty
						// message.
						JSONArray majors = response.optJSONArray("selectMajor");
						for (int i = 0; majors != null && i < majors.length(); i++) {
							JSONObject major = majors.optJSONObject(i);
							// optString turns a missing field into an empty string, so a row can
							// end up with an empty id.
							ids.add(major.optString("courseEduID"));
							adapter.add(major.optString("courseEduName"));
						}
						// For example, two returned majors give ids a size of 2 and show the
						// choose prompt; none give the empty prompt.
						messageView.setText(ids.isEmpty() ? R.string.care_exam_empty : R.string.care_exam_choose);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure leaves the list empty and changes only the message.
						messageView.setText(R.string.care_exam_error);
					}
				}), getClass().getSimpleName());
	}
}
