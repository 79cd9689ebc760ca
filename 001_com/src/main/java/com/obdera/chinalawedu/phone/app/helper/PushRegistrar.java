/*
 * Fetches the current user's subjects from the exam API using uid and sid from AppConfig. On
 * success it saves them through SubjectService and hands the re-read list to the listener. Any
 * failure calls onError. Parsing and error routing come from CodeListener.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.content.Context;
import android.net.Uri;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.service.SubjectService;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 向服务器取当前用户的科目（我的考试），存进 SubjectService 后回调。
 * examapi + MY_SUBJECTS ?uid=&sid=，返回 {"code":1,"subjects":[{"subjectID","subjectName"}]}
 */
public class PushRegistrar {

	/** 取科目的结果 */
	public interface SubjectsListener {
		void onSubjects(ArrayList<SubjectInfo> subjects);

		void onError();
	}

	/** 页面打开时登记并取科目 */
	public static void register(Context context, SubjectsListener listener) {
		// Only forwards to requestMyExams.
		requestMyExams(context, listener);
	}

	public static void requestMyExams(Context context, final SubjectsListener listener) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// The uid is captured before sending, so the result is saved under the user who made the
		// request.
		final String uid = AppConfig.getUid();
		// The uid and sid are added as query parameters to examapi + MY_SUBJECTS.
		String url = Uri.parse(properties.getProperty("examapi") + properties.getProperty("MY_SUBJECTS")).buildUpon()
				.appendQueryParameter("uid", uid).appendQueryParameter("sid", AppConfig.getSid()).build().toString();
		new CodeListener() {
			@Override
			protected void onOk(JSONObject json) throws Exception {
				// getJSONArray throws when "subjects" is absent. CodeListener then calls
				// onFail(0), so the listener gets onError.
				SubjectService.saveSubjects(uid, json.getJSONArray("subjects"));
				// The listener receives the list as read back from SubjectService, not the raw
				// JSON.
				listener.onSubjects(SubjectService.getSubjects(uid));
			}

			@Override
			protected void onFail(int code) {
				listener.onError();
			}
		}.get(url, "PushRegistrar");
	}
}
