/*
 * Adds the type, ips and date values to the given address through StringUtil.buildUrl, skipping
 * any that are empty. An empty address gives "" straight away.
 */
package com.obdera.classroom.cdelplayer.util;

import com.obdera.frame.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在线播放地址：视频的地址加上视频类型、可用的服务器列表和日期参数（空的参数不加）
 */
public class PlayUrlBuilder {

	/**
	 * @param courseId 视频的地址
	 * @param videoId  视频类型
	 * @param ipList   IP 服务给出的其余服务器
	 * @param date     日期
	 */
	public static String build(String courseId, String videoId, String ipList, String date) {
		if (StringUtil.isEmpty(courseId)) {
			return "";
		}
		// LinkedHashMap keeps insertion order, so the parameters always appear as type, then ips,
		// then date.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (StringUtil.isNotEmpty(videoId)) {
			params.put("type", videoId);
		}
		if (StringUtil.isNotEmpty(ipList)) {
			params.put("ips", ipList);
		}
		if (StringUtil.isNotEmpty(date)) {
			params.put("date", date);
		}
		return StringUtil.buildUrl(courseId, params);
	}
}
