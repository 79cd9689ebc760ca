/*
 * Shows the logged-in user's courses in a ListView. refresh sends a Volley request built by
 * CwareFetcher; on success it replaces the courses list, saves it as the user's bought courses and
 * sets a new adapter of names. Parse failures and network errors both go to showError, which shows
 * a HeaderView whose action calls refresh again. Tapping a row stores that course in AppConfig and
 * PageExtra before opening CwareActivity.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.course.task.CwareFetcher;
import com.obdera.chinalawedu.phone.course.ui.CwareActivity;
import com.obdera.chinalawedu.phone.course.ui.HomeMainActivity;
import com.obdera.frame.activity.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的课程首页“我的课程”：用户买的课程，GET courseapi + COURSE_MYCOURSE_INTERFACE
 * ?userID&type=class&time&pkey，pkey = MD5(userID + "class" + time + PERSONAL_KEY3)；
 * 回复 {"code":"1","courses":[{courseID,courseName,subjectID}]}，同时存为用户的购买记录。
 * 点课程：记为当前课程，打开它的课件（CwareActivity，已购课件）。取不到时显示可重试的提示（HeaderView）。
 */
public class MyCourseView {
	private final HomeMainActivity activity;
	private final ListView listView;
	private final List<Course2> courses = new ArrayList<Course2>();

	public MyCourseView(HomeMainActivity activity) {
		this.activity = activity;
		listView = new ListView(activity);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes courses directly because names and courses are filled in the
				// same order on each response.
				openCourse(courses.get(position));
			}
		});
		refresh();
	}

	public View getView() {
		return listView;
	}

	/** 重新取用户的课程 */
	public void refresh() {
		// The uid is read once and captured, so the bought courses are saved for the user the
		// request was made for.
		final String uid = AppConfig.getUid();
		StringRequest request = new StringRequest(CwareFetcher.buildUrl(uid), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					List<Course2> list = CwareFetcher.parse(response);
					// The list changes only after parse succeeds, so a bad reply keeps the courses
					// shown before.
					courses.clear();
					courses.addAll(list);
					List<String> names = new ArrayList<String>();
					for (Course2 course : courses) {
						names.add(course.getCourseName());
					}
					DownloadServiceUtil.saveBoughtCourses(uid, courses);
					listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
				} catch (Exception e) {
					showError();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showError();
			}
		});
		// The tag lets the request queue cancel these requests together by name.
		BaseApplication.getInstance().addToRequestQueue(request, "MyCourseView");
	}

	private void showError() {
		activity.setHeaderView(new HeaderView(activity, "课程加载失败，点击重试", new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}));
	}

	private void openCourse(Course2 course) {
		AppConfig.setCourseId(course.getCourseId());
		AppConfig.setCourseName(course.getCourseName());
		AppConfig.setSubjectId(course.getSubjectId());
		AppConfig.setCourseBought(true);
		// 课件页按 isUpgradeNotice 选列表：true 为已购课件，标题取 getEmail；getMobile 是下载页的课程 id
		PageExtra.setUpgradeNotice(true);
		PageExtra.setEmail(course.getCourseName());
		PageExtra.setMobile(course.getCourseId());
		activity.startActivity(new Intent(activity, CwareActivity.class));
	}
}
