/*
 * Reads the tips object from the reply into a map of course id to text and hands it to showList.
 * showList builds the adapter, refreshes the total and shows the page, and CourseTipsErrorListener
 * calls it too.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.shopping.adapter.SelectedCourseAdapter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选课提示返回: {"code":1,"tips":{课程 id: 提示}};显示已选课程列表和合计
 */
class CourseTipsResponseListener implements Response.Listener<String> {

	private final HasSelectedActivity activity;

	CourseTipsResponseListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String reply) {
		Map<String, String> tips = new HashMap<String, String>();
		try {
			// The code field is not checked here, and a reply without tips gives an empty map.
			JSONObject json = new JSONObject(reply).optJSONObject("tips");
			if (json != null) {
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					tips.put(key, json.getString(key));
				}
			}
		} catch (Exception e) {
			// 提示只是附加信息,解析不了就不显示
		}
		showList(activity, tips);
	}

	/**
	 * Creates a new adapter on each call, using activity.selectedList as it is at that moment.
	 */
	static void showList(HasSelectedActivity activity, Map<String, String> tips) {
		activity.adapter = new SelectedCourseAdapter(activity, activity.selectedList, tips);
		activity.listView.setAdapter(activity.adapter);
		activity.refreshTotal();
		activity.showContent();
	}
}
