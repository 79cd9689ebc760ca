package com.obdera.chinalawedu.phone.app.helper;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.service.SubjectService;
import com.obdera.frame.activity.BaseApplication;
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
		requestMyExams(context, listener);
	}

	public static void requestMyExams(Context context, final SubjectsListener listener) {
		Properties properties = ConfigManager.getInstance().getProperties();
		final String uid = AppConfig.getUid();
		String url = Uri.parse(properties.getProperty("examapi") + properties.getProperty("MY_SUBJECTS")).buildUpon()
				.appendQueryParameter("uid", uid).appendQueryParameter("sid", AppConfig.getSid()).build().toString();
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("code") == 1) {
						SubjectService.saveSubjects(uid, json.getJSONArray("subjects"));
						listener.onSubjects(SubjectService.getSubjects(uid));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onError();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, "PushRegistrar");
	}
}
