/*
 * Singleton that reports the app as busy when the running application is a ModelApplication with a
 * current activity. Any other application class always counts as not busy.
 */
package com.obdera.chinalawedu.phone.app.receiver;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.frame.activity.BaseApplication;

/**
 * 提醒是否该暂缓：用户正在使用应用时不打扰
 */
public class AlarmStateHolder {

	private static final AlarmStateHolder instance = new AlarmStateHolder();

	public static AlarmStateHolder getInstance() {
		return instance;
	}

	public boolean isBusy() {
		BaseApplication app = BaseApplication.getInstance();
		return app instanceof ModelApplication && ((ModelApplication) app).getCurrentActivity() != null;
	}
}
