/*
 * Keeps passage start times and their div ids in two parallel lists sorted by time. parse builds
 * the lists from a JSON array and throws if an item lacks div or time, and findDivId maps a
 * playback second to a passage.
 */
package com.obdera.classroom.cdelplayer.paper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲义时间表：每个讲义段落（div）从第几秒开始讲。按时间升序保存。
 */
public class PaperTimeList {
	private final List<Integer> times = new ArrayList<Integer>();
	private final List<String> divIds = new ArrayList<String>();

	/**
	 * 解析时间表 JSON：[{"div":"d1","time":0},{"div":"d2","time":95}]，time 为秒
	 */
	public static PaperTimeList parse(String json) throws Exception {
		PaperTimeList list = new PaperTimeList();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			list.add(item.getString("div"), item.getInt("time"));
		}
		return list;
	}

	private void add(String divId, int time) {
		int i = 0;
		// Moves past every entry with an equal or smaller time, so entries with equal times keep
		// their parse order.
		while (i < times.size() && times.get(i) <= time) {
			i++;
		}
		times.add(i, time);
		divIds.add(i, divId);
	}

	public boolean isEmpty() {
		return times.isEmpty();
	}

	/** 找出第 second 秒所在的段落 id；时间表为空或在第一段之前时返回空串 */
	public String findDivId(int second) {
		String divId = "";
		// Returns the last entry that starts at or before the given second. With d1 at 0 and d2 at
		// 95, second 94 gives d1, 95 gives d2, and -1 gives "".
		for (int i = 0; i < times.size(); i++) {
			if (times.get(i) <= second) {
				divId = divIds.get(i);
			} else {
				break;
			}
		}
		return divId;
	}
}
