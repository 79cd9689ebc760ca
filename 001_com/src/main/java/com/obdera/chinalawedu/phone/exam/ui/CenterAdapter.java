/*
 * Backs a ListView with the exam centers of one subject. The constructor attaches the adapter as
 * the list's adapter and click listener and immediately calls load. load either reports that there
 * is no network or sends a signed Volley GET. On success parse builds the list, setCenters
 * refreshes the rows, and the same list goes to the handler. Tapping a row opens PaperActivity for
 * that center.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部习题：科目下的题库列表。创建时即向服务器取列表，取到的放进列表，结果经 handler 回到界面：
 * {@link #MSG_LOADED}（obj 为 List&lt;ExamCenter&gt;）、{@link #MSG_LOAD_FAILED}、{@link #MSG_NO_NETWORK}。
 */
public class CenterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	static final int MSG_LOADED = 1;
	static final int MSG_LOAD_FAILED = 2;
	static final int MSG_NO_NETWORK = 3;

	private final Activity activity;
	private final Handler handler;
	private final String subjectId;
	private final List<ExamCenter> centers = new ArrayList<ExamCenter>();

	CenterAdapter(CenterActivity activity, Handler handler) {
		// Uses CenterActivity's own list view and its subjectId field.
		this(activity, (ListView) activity.findViewById(R.id.exam_center_list), activity.subjectId, handler);
	}

	public CenterAdapter(Activity activity, ListView listView, String subjectId, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// A null subject becomes the empty string, which then goes into both the subjectID
		// parameter and the signature.
		this.subjectId = subjectId == null ? "" : subjectId;
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		// load runs only after the adapter is attached, so the handler must be ready before
		// construction. Messages can arrive as soon as the reply does.
		load();
	}

	/**
	 * GET examapi + EXAM_QZ_CENTER_INTERFACE，参数 userID、subjectID、time、platformSource=1，
	 * pkey = MD5(subjectID + time + PERSONAL_KEY3)。应答 {"code":"1","centers":[{"centerID","centerName",
	 * "courseID","siteCourseID"}]}。
	 */
	public void load() {
		// Without a connection no request is made, and only MSG_NO_NETWORK is sent.
		if (!NetUtil.isConnected(activity)) {
			handler.sendEmptyMessage(MSG_NO_NETWORK);
			return;
		}
		String uid = AppConfig.getUserId() == null ? "" : AppConfig.getUserId();
		// The same time string goes into both the signature and the time parameter.
		String time = DateUtil.format(new Date());
		String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", uid);
		params.put("subjectID", subjectId);
		params.put("time", time);
		params.put("platformSource", "1");
		// A missing PERSONAL_KEY3 is hashed as the empty string; without this check, string
		// concatenation would append "null".
		params.put("pkey", MD5.getMD5(subjectId + time + (key == null ? "" : key)));
		String url = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("examapi")
				+ ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_CENTER_INTERFACE"), params);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					List<ExamCenter> list = parse(response);
					// Rows are updated before the message is posted, so the list already shows the
					// data when MSG_LOADED is handled.
					setCenters(list);
					handler.obtainMessage(MSG_LOADED, list).sendToTarget();
				} catch (JSONException e) {
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		});
		// Sent through the application's shared queue. Volley delivers both listeners on the main
		// thread, so notifyDataSetChanged runs there.
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	static List<ExamCenter> parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code"));
		}
		List<ExamCenter> list = new ArrayList<ExamCenter>();
		JSONArray array = json.optJSONArray("centers");
		// A missing centers array gives an empty list, which is still reported as MSG_LOADED.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Missing fields become empty strings, so each ExamCenter has non-null ids.
				list.add(new ExamCenter(item.optString("centerID"), item.optString("centerName"),
						item.optString("courseID"), item.optString("siteCourseID")));
			}
		}
		return list;
	}

	void setCenters(List<ExamCenter> list) {
		// The adapter keeps its own list of elements, so later changes to the caller's list do not
		// alter the rows. A null list clears them.
		centers.clear();
		if (list != null) {
			centers.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return centers.size();
	}

	@Override
	public ExamCenter getItem(int position) {
		return centers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, because centers carry no numeric id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, and only its name text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.exam_center_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.exam_center_name)).setText(getItem(position).getCenterName());
		return convertView;
	}

	/**
	 * 打开题库的试卷列表（extra "center"）。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, PaperActivity.class);
		// ExamCenter is Serializable, so the whole object goes into the Intent.
		intent.putExtra("center", getItem(position));
		activity.startActivity(intent);
	}
}
