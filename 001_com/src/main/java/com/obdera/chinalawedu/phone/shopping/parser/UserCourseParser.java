/*
 * Request for the courses the current user has bought. The URL carries the logged-in uid plus the
 * sid, version and platform given to the constructor. Each entry in the reply becomes an array of
 * three strings.
 */
package com.obdera.chinalawedu.phone.shopping.parser;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.api.ShoppingApi;
import com.obdera.chinalawedu.phone.shopping.request.ShopRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户已购买的课程;每项为 {courseID, subjectID, courseName}
 */
public class UserCourseParser extends ShopRequest<List<String[]>> {

	private final String sid;
	private final String version;
	private final String platform;

	public UserCourseParser(String sid, String version, String platform) {
		this.sid = sid;
		this.version = version;
		this.platform = platform;
	}

	@Override
	public String getUrl() {
		// The uid is read from AppConfig when the URL is built, not when the parser is created.
		return ShoppingApi.buildUrl("SHOP_USER_COURSES", "uid", AppConfig.getUid(), "sid", sid, "version", version,
				"platform", platform);
	}

	@Override
	public List<String[]> parse(String reply) throws Exception {
		JSONArray array = checked(reply).getJSONArray("courses");
		List<String[]> courses = new ArrayList<String[]>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// courseID is required. subjectID and courseName become empty text when missing, which
			// keeps every array at length three for UserCourseTask.
			courses.add(new String[] { item.getString("courseID"), item.optString("subjectID"),
					item.optString("courseName") });
		}
		return courses;
	}
}
