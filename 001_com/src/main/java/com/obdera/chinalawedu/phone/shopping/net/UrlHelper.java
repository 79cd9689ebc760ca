package com.obdera.chinalawedu.phone.shopping.net;

import android.net.Uri;

import com.obdera.frame.config.ConfigManager;

/**
 * 课程学习报告接口地址
 */
public class UrlHelper {

	/**
	 * @param params 参数名、参数值依次排列，如 {"uid", uid, "courseID", courseId}
	 * @return 设置项 reportapi 下 getCourseReport.shtm 的地址，带上参数
	 */
	public static String getUrl(String[] params) {
		Uri.Builder builder = Uri.parse(ConfigManager.getInstance().getProperties().getProperty("reportapi")
				+ "/getCourseReport.shtm").buildUpon();
		for (int i = 0; i + 1 < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
		}
		return builder.build().toString();
	}
}
