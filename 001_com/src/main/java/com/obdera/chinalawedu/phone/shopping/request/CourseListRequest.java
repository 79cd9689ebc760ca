/*
 * Request for the course catalogue. The reply lists tutors, each with topics, and parse flattens
 * them into one Course per topic carrying its tutor's id and name.
 */
package com.obdera.chinalawedu.phone.shopping.request;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.entity.Course;
import com.obdera.chinalawedu.phone.shopping.api.ShoppingApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课目录: 各辅导及其专题
 */
public class CourseListRequest extends ShopRequest<List<Course>> {

	public CourseListRequest(Context context) {
	}

	@Override
	public String getUrl() {
		// With no parameters given, only time and pkey are appended to the URL.
		return ShoppingApi.buildUrl("SHOP_COURSE_LIST");
	}

	@Override
	public List<Course> parse(String reply) throws Exception {
		JSONArray tutors = checked(reply).getJSONArray("tutors");
		List<Course> courses = new ArrayList<Course>();
		// A tutor with an empty topics array yields no Course, so it gets no group in
		// TutoringAdapter. For example, tutors with 2 topics and 0 topics give 2 courses.
		for (int i = 0; i < tutors.length(); i++) {
			JSONObject tutor = tutors.getJSONObject(i);
			JSONArray topics = tutor.getJSONArray("topics");
			for (int j = 0; j < topics.length(); j++) {
				JSONObject topic = topics.getJSONObject(j);
				Course course = new Course();
				course.setTutorId(tutor.getString("tutorID"));
				course.setTutorName(tutor.getString("tutorName"));
				course.setTopicId(topic.getString("topicID"));
				course.setTopicName(topic.getString("topicName"));
				courses.add(course);
			}
		}
		return courses;
	}
}
