package com.obdera.classroom.cdelplayer.paper;

import com.obdera.frame.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼出讲义中某一段（div）的地址，用于答疑时附上提问所在的讲义位置。
 */
public class PaperUrlBuilder {

	/**
	 * @param newPaper 是否新版讲义
	 * @param server   图片/讲义服务器地址
	 * @param cwareUrl 课件地址
	 * @param divId    讲义段落 id
	 * @param cwareId  课件 id
	 * @param videoId  视频 id
	 */
	public static String build(boolean newPaper, String server, String cwareUrl, String divId,
			String cwareId, String videoId) {
		Map<String, String> params = new HashMap<String, String>();
		if (newPaper) {
			params.put("cwareID", cwareId);
			params.put("videoID", videoId);
			params.put("divID", divId == null ? "" : divId);
			return StringUtil.buildUrl(server + "/paper/new", params);
		}
		params.put("pathurl", cwareUrl == null ? "" : cwareUrl);
		params.put("videoID", videoId);
		params.put("divID", divId == null ? "" : divId);
		return StringUtil.buildUrl(server + "/paper/old", params);
	}
}
