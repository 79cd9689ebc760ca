/*
 * Request for the courses of one topic. It signs topicID into the URL and parses each entry in the
 * reply into a ShopCourse with id, name and price.
 */
package com.obdera.chinalawedu.phone.shopping.request;

import com.obdera.chinalawedu.phone.shopping.api.ShoppingApi;
import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题下可购买的课程(专题为空时是全部课程)
 */
public class TopicCourseRequest extends ShopRequest<List<ShopCourse>> {

	private final String topicId;

	public TopicCourseRequest(String topicId) {
		this.topicId = topicId;
	}

	@Override
	public String getUrl() {
		// A null topicId is sent and signed as an empty value.
		return ShoppingApi.buildUrl("SHOP_TOPIC_COURSES", "topicID", topicId);
	}

	@Override
	public List<ShopCourse> parse(String reply) throws Exception {
		JSONArray array = checked(reply).getJSONArray("courses");
		List<ShopCourse> courses = new ArrayList<ShopCourse>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			ShopCourse course = new ShopCourse();
			course.setCourseId(item.getString("courseID"));
			course.setCourseName(item.getString("courseName"));
			// price must be text holding a number. For example, "120.5" gives 120.5, while a
			// missing or non-numeric price throws and fails the whole list.
			course.setPrice(Double.parseDouble(item.getString("price")));
			courses.add(course);
		}
		return courses;
	}
}
