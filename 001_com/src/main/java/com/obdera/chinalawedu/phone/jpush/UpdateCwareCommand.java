package com.obdera.chinalawedu.phone.jpush;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.ui.CwareLauncher;
import com.obdera.frame.log.Logger;
import com.obdera.frame.jpush.core.JPushCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCwareCommand extends JPushCommand {

	private static final String	TAG	= "UpdateCwareCommand";
	private CourseWare			cware;

	/**
	 * A locally stored name for the courseware id replaces the pushed name. Launching needs a
	 * login plus both ids.
	 */
	@Override
	protected void doAction(Context ctx) {
		if (cware != null && !TextUtils.isEmpty(cware.getCwareId())) {
			cware.setCwareName(CourseDownloadDao.getCwareName(cware.getCwareId()));
		}
		if (cware != null && AppConfig.isLogin()
				&& !TextUtils.isEmpty(cware.getCwId())
				&& !TextUtils.isEmpty(cware.getCwareId())) {
			new CwareLauncher(ctx, cware.getCwareId(), cware.getCwId());
		} else {
			Logger.error(TAG, "CWARE IS NULL");
		}
	}

	@Override
	protected void parseData(String data) {

		// Missing keys become empty strings. On malformed JSON, cware keeps its earlier value,
		// which is null before any parse, and doAction then only logs.
		try {
			JSONObject json = new JSONObject(data);

			cware = new CourseWare();
			// 课件ID
			cware.setCwareId(json.optString("cwareId", "")
					.trim());
			// 课程ID
			cware.setCwId(json.optString("cwId", "")
					.trim());

			// 课件名称
			cware.setCwareName(json.optString("cwareName", "").trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
