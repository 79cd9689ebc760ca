/*
 * Builds BaseInfo for the given context and uploads it once per call.
 */
package com.obdera.chinaacc.phone.app.helper;

import android.content.Context;
import android.os.Handler;

import com.obdera.lib.analysis.BaseInfo;

/**
 * 程序启动时的工作：上报设备和启动信息
 */
public class StartupHelper {

	public static void init(Context context, Handler handler) {
		new BaseInfo(context).upload();
	}
}
