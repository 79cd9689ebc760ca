/*
 * A stat report that carries the download URL and the network type.
 */
package com.obdera.chinalawedu.phone.course.task;

import java.util.Map;

/** 上报下载用的地址和网络类型（设置项 COURSE_URL_STAT_URL）：另带 pathurl、net */
public class CourseUrlTask extends StatTask {
	private final String pathUrl;
	private final String net;

	public CourseUrlTask(String pathUrl, String net, String downloadPath) {
		super("COURSE_URL_STAT_URL");
		this.pathUrl = pathUrl;
		this.net = net;
	}

	@Override
	void addParams(Map<String, String> params) {
		// Null values are sent as empty strings, so both keys always appear in the query.
		params.put("pathurl", pathUrl == null ? "" : pathUrl);
		params.put("net", net == null ? "" : net);
	}
}
