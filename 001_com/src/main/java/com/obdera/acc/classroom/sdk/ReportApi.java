/*
 * Builds the study report address from the reportapi property.
 */
package com.obdera.acc.classroom.sdk;

import android.net.Uri;

import com.obdera.frame.config.ConfigManager;

/**
 * 章元归集学习报告接口
 */
public class ReportApi {

	/**
	 * @param appInfo 应用信息的查询参数（AppInfoUtil.getAppInfo）
	 * @return 设置项 reportapi 下 getStudyReport.shtm 的地址，回复为 GsonZYGJInfo 的 JSON
	 */
	public static String getStudyReportUrl(String uid, String cwId, String cwareId, String appInfo) {
		// appInfo is pasted into the query unencoded, and uid, cwID and cwareID are appended after
		// it, encoded. A null id is sent as an empty value rather than dropped.
		return Uri.parse(ConfigManager.getInstance().getProperties().getProperty("reportapi")
				+ "/getStudyReport.shtm?" + appInfo).buildUpon()
				.appendQueryParameter("uid", uid == null ? "" : uid)
				.appendQueryParameter("cwID", cwId == null ? "" : cwId)
				.appendQueryParameter("cwareID", cwareId == null ? "" : cwareId)
				.build().toString();
	}
}
