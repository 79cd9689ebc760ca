/*
 * Fills itself from the server. load queues one Volley request tagged with the activity. On
 * success, show saves the list to the activity's repository, marks the refresh time, and sets this
 * adapter, holding the result, on the page's list. A parse failure and a network error both stop
 * the refresh and call showSubjectFault. requestType picks which list the server returns.
 * cacheType picks where it is saved and which refresh key is marked.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.course.adapter.CwareAdapter;
import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.chinalawedu.phone.user.data.type.CwareType;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.RequestTimer;
import com.obdera.frame.util.DateUtil;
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
import java.util.Properties;

/**
 * 从服务器取课件列表的适配器：GET courseapi + COURSE_CWARE_LIST_INTERFACE
 * ?userID&type(cware|free)&time&pkey，pkey = MD5(userID + type + time + PERSONAL_KEY3)；
 * 回复 {"code":"1","cwares":[{cwID,cwareID,cwareName,label,note,year,cwareUrl}]}。
 * 取到后存为缓存（cacheType 的种类）并显示在页面的列表里；失败时页面提示。
 */
public class CwareLoadAdapter extends CwareAdapter {
	private final CwareActivity activity;
	private final CwareType requestType;
	private final CwareType cacheType;

	CwareLoadAdapter(CwareActivity activity, Context context, CwareType requestType, CwareType cacheType) {
		// Starts with an empty list, and items are replaced only when a reply arrives.
		super(new ArrayList<CwareItem>());
		this.activity = activity;
		this.requestType = requestType;
		this.cacheType = cacheType;
	}

	@Override
	public void load() {
		// Each load call builds a new URL with a fresh time and pkey.
		StringRequest request = new StringRequest(buildUrl(requestType), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The refresh is stopped before parsing, so the indicator ends on success and on
				// bad replies alike.
				activity.listView.stopRefresh();
				try {
					show(parse(response));
				} catch (JSONException e) {
					activity.showSubjectFault();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				activity.listView.stopRefresh();
				activity.showSubjectFault();
			}
		});
		// The request tag is the activity's toString, so all requests of one activity share a tag.
		BaseApplication.getInstance().addRequest(request, activity.toString());
	}

	/** 课件列表的请求地址：requestType 为 Free_Cware 时取免费课件，否则取用户已购的课件 */
	public static String buildUrl(CwareType requestType) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// A null uid is sent as empty, both in userID and in the signed text.
		String uid = AppConfig.getUid() == null ? "" : AppConfig.getUid();
		// Any type other than Free_Cware, Cware included, sends cware.
		String type = requestType == CwareType.Free_Cware ? "free" : "cware";
		String time = DateUtil.format(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", uid);
		map.put("type", type);
		map.put("time", time);
		// Example: uid u1, type free and time T sign u1 + free + T + the PERSONAL_KEY3 value.
		map.put("pkey", MD5.getMD5(uid + type + time + properties.getProperty("PERSONAL_KEY3")));
		return StringUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_CWARE_LIST_INTERFACE"), map);
	}

	private void show(List<CwareItem> result) {
		// The boolean tells the repository whether this is the free list.
		activity.cwareRepository.save(cacheType == CwareType.Free_Cware, result);
		// The key is the cacheType key followed by the mobile from PageExtra.
		RequestTimer.mark(CwareCacheKeys.getKey(cacheType) + PageExtra.getMobile());
		// items is the parent adapter's field, and after this both it and activity.cwares point at
		// the same list.
		items = result;
		activity.cwares = result;
		activity.listView.setAdapter(this);
		// An empty reply shows the empty view, not the fault view.
		activity.courseView.setEmptyVisible(result.isEmpty());
	}

	public static List<CwareItem> parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code"));
		}
		List<CwareItem> list = new ArrayList<CwareItem>();
		JSONArray array = json.getJSONArray("cwares");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			CwareItem item = new CwareItem();
			// cwareID and cwID are both required, so one entry lacking either fails the whole
			// parse. The remaining fields default to empty.
			item.setCwareId(o.getString("cwareID"));
			item.setCwId(o.getString("cwID"));
			item.setCwareName(o.optString("cwareName"));
			item.setLabel(o.optString("label"));
			item.setNote(o.optString("note"));
			item.setYear(o.optString("year"));
			item.setCwareUrl(o.optString("cwareUrl"));
			list.add(item);
		}
		return list;
	}
}
