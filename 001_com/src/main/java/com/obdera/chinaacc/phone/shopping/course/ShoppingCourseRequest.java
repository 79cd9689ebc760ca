/*
 * Builds a signed GET request for the courses under one education subject, and groups the JSON
 * reply into ShopCart entries, one per subject id. Each entry lists that subject's courses as
 * ProductDetail items. Volley takes the address from getUrl and decodes the body through
 * parseNetworkResponse into the courses field. deliverResponse then hands the list to the
 * listener. The parser reads camel-case keys such as eduSubjectId and courseEduId, and also fills
 * a category from probationPeriod.
 */
package com.obdera.chinaacc.phone.shopping.course;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.shopping.model.ProductDetail;
import com.obdera.chinaacc.phone.shopping.model.ShopCart;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车科目课程获取请求
 */
public class ShoppingCourseRequest extends Request {
	private String version;
	private String courseSubjectId;
	private String userId;
	private Response.Listener<List<ShopCart>> listener;
	private List<ShopCart> courses;

	@Override
	protected void deliverResponse(Object php) {
		notifyListener((List<ShopCart>) php);
	}

	/**
	 * The eduSubjectId argument is stored as courseSubjectId and sent as courseSubjectID. The URL
	 * given to super is empty because getUrl builds it.
	 */
	public ShoppingCourseRequest(String version, String eduSubjectId, Response.Listener<List<ShopCart>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, "", errorListener);
		this.courseSubjectId = eduSubjectId;
		this.version = version;
		this.listener = listener;
		userId = AppConfig.getUid();
	}

	@Override
	public String getUrl() {

		String timeKey = AppPreference.getInstance().getTimeKey();
		String siteId = AppPreference.getInstance().getSiteId();
		String time = DateUtil.format(new Date());
		// Empty user ids become "" and are written back, so the hash and the userID parameter
		// carry the same value.
		if (!StringUtil.isNotEmpty(userId)) {
			userId = "";
		}
		// The parts are joined in this order: userId, subject id, platform "1", version, time,
		// time key, sign key. Reordering them changes pkey, and the same time string is sent as
		// the time parameter.
		String pkey = HashUtil.hash(userId + courseSubjectId + "1" + version + time + timeKey + ShoppingApi.getSignKey());
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseSubjectID", courseSubjectId);
		params.put("ltime", siteId);
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("userID", userId);
		params.put("version", version);
		// The base address and the endpoint path come from two configuration properties and are
		// joined directly.
		String url = ConfigManager.getInstance().getProperties().getProperty("courseapi") + ConfigManager.getInstance().getProperties().getProperty("ZK_SHOPPING_COURSE_IN");
		return StringUtil.buildUrl(url, params);
	}

	protected void notifyListener(List<ShopCart> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected Response<List<ShopCart>> parseNetworkResponse(NetworkResponse response) {
		try {
			if (response != null) {
				String jsonStr = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
				JSONObject json = toJsonObject(jsonStr);
				// A body that is not JSON gives a null object, and parseCourses then throws
				// NullPointerException. The catch reports that as a ParseError.
				courses = parseCourses(json);
			}
			return Response.success(courses, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * Returns an empty list when code is not 1 or courseList is empty, and null when courseList is
	 * missing or a JSONException occurs. Otherwise it returns one ShopCart per distinct
	 * eduSubjectId, in order of first appearance.
	 */
	private List<ShopCart> parseCourses(JSONObject result) {
		List<ShopCart> carts = new ArrayList<ShopCart>();
		try {
			if (result.optInt("code") == 1) {
				JSONArray courseList = result.getJSONArray("courseList");
				if (courseList != null) {
					// 科目id
					String subjectId = "";
					List<String> seenSubjectIds = new ArrayList<String>();
					if (courseList != null && courseList.length() > 0) {
						for (int i = 0; i < courseList.length(); i++) {
							JSONObject course = (JSONObject) courseList.get(i);
							if (course != null) {
								ShopCart cart = new ShopCart();
								// 科目id
								String currentSubjectId = course.optString("eduSubjectId", "");
								// 仅在科目id首次出现时新建分组
								if (!seenSubjectIds.contains(currentSubjectId)) {
									// 科目名
									String subjectName = course.optString("eduSubjectName", "");
									cart.setRemark(currentSubjectId);
									cart.setTitle(subjectName);
									List<ProductDetail> products = new ArrayList<ProductDetail>();
									// Rescanning every row keeps each subject's courses in array
									// order. A non-object element makes the cast throw
									// ClassCastException, which passes the JSONException catch and
									// ends as a ParseError.
									for (int j = 0; j < courseList.length(); j++) {
										JSONObject obj = (JSONObject) courseList.get(j);
										String objSubjectId = obj.optString("eduSubjectId", "");
										// 科目包含的课程
										if (objSubjectId.equals(currentSubjectId)) {
											ProductDetail cd = new ProductDetail();
											// The setter names do not match the keys: mobileTitle
											// goes into price, courseId into original price, price
											// into description and the subject id into picture
											// url. Readers of these objects must use this mapping.
											cd.setId(obj.optString("courseEduId", ""));// 课程id
											cd.setName(obj.optString("selEduSubjectName", ""));// 课程名称
											cd.setPrice(obj.optString("mobileTitle", ""));
											cd.setOriginalPrice(obj.optString("courseId", ""));
											cd.setDescription(obj.optString("price", ""));// 价格
											cd.setPicUrl(obj.optString("eduSubjectId", ""));// 科目id
											cd.setValidity(obj.optString("payFlag", ""));
											cd.setStock(obj.optString("recruitYear", "--"));// 年份
											cd.setSales(obj.optString("monthId", "--"));// 月份
											// Missing year, month or probation values default to
											// "--", not to an empty string.
											cd.setCategory(obj.optString("probationPeriod", "--"));// 体验时间
											products.add(cd);
										}
									}
									cart.setProducts(products);
									carts.add(cart);
									subjectId = currentSubjectId;
									// Recording the id only after the group is built is what stops
									// a later row of the same subject from starting a second cart.
									seenSubjectIds.add(currentSubjectId);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			carts = null;
		}
		return carts;
	}

	private JSONObject toJsonObject(String jsonStr) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
