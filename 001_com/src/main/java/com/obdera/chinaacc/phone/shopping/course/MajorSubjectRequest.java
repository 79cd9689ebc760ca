/*
 * Builds a signed GET request for the subjects and courses under one course-education id, and
 * groups the JSON reply into a list of ShopCart entries. Volley gets the address from getUrl,
 * which builds it fresh on every call. It then decodes the body through parseNetworkResponse into
 * the courses field. Finally deliverResponse hands that list to the listener. The pkey hash ties
 * the ids, version, time, stored time key and sign key together.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorSubjectRequest extends Request {
	private String courseEduId;
	private String version;
	private String userId;
	private Response.Listener<List<ShopCart>> listener;
	private List<ShopCart> courses;

	/**
	 * Receives the value produced by parseNetworkResponse as Object, because the class extends raw
	 * Request, and casts it back. A null list from a failed parse reaches the listener as null.
	 */
	@Override
	protected void deliverResponse(Object php) {
		notifyListener((List<ShopCart>) php);
	}

	/**
	 * The URL given to super is empty because getUrl is overridden to build it. The user id is
	 * read once here and reused by every later getUrl call.
	 */
	public MajorSubjectRequest(String version, String courseEduId, Response.Listener<List<ShopCart>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, "", errorListener);
		this.courseEduId = courseEduId;
		this.version = version;
		this.listener = listener;
		userId = AppConfig.getUid();
	}

	@Override
	public String getUrl() {
		String timeKey = AppPreference.getInstance().getTimeKey();
		String siteId = AppPreference.getInstance().getSiteId();
		String time = DateUtil.format(new Date());
		// An empty user id is replaced with "" and written back to the field, so the hash and the
		// uid parameter both carry the empty string.
		if (!StringUtil.isNotEmpty(userId)) {
			userId = "";
		}
		// The parts are joined in this order: courseEduId, userId, platform "1", version, time,
		// time key, sign key. The other request classes use other orders, and any reordering
		// changes pkey. The same time string is sent as the time parameter.
		String pkey = HashUtil.hash(courseEduId + userId + "1" + version + time + timeKey + ShoppingApi.getSignKey());
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseEduID", String.valueOf(courseEduId));
		params.put("ltime", siteId);
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("uid", userId);
		params.put("version", version);
		// A new random long on each call makes every built URL distinct, even for identical
		// inputs.
		params.put("random", String.valueOf(new Random().nextLong()));
		// The base address and the endpoint path come from two configuration properties and are
		// joined with no separator.
		String url = ConfigManager.getInstance().getProperties().getProperty("courseapi") + ConfigManager.getInstance().getProperties().getProperty("URL_GET_SUBJECT_AND_COURSE_BY_MAJORID");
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
				// The body bytes are decoded with the charset named in the response headers.
				String jsonStr = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
				JSONObject json = toJsonObject(jsonStr);
				// If the body is not JSON, toJsonObject returns null and parseCourses throws
				// NullPointerException. The catch below turns that into a ParseError.
				courses = parseCourses(json);
			}
			return Response.success(courses, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * Returns an empty list when code is not 1, and null when courseList is missing or another
	 * JSONException occurs. Otherwise it returns one ShopCart per distinct eduSubjectID, with the
	 * subject id as remark, the subject name as title, and that subject's rows as ProductDetail
	 * items.
	 */
	private List<ShopCart> parseCourses(JSONObject result) {
		List<ShopCart> carts = new ArrayList<ShopCart>();
		try {
			if (result.optInt("code") == 1) {
				JSONArray courseList = result.getJSONArray("courseList");
				if (courseList != null) {
					// 科目id
					String subjectId = "";
					Set<String> seenSubjectIds = new HashSet<String>();
					if (courseList != null && courseList.length() > 0) {
						for (int i = 0; i < courseList.length(); i++) {
							JSONObject course = (JSONObject) courseList.get(i);
							if (course != null) {
								ShopCart cart = new ShopCart();
								// 科目id
								String currentSubjectId = course.optString("eduSubjectID", "");
								// 仅在科目id与上一条不同且首次出现时新建分组
								if (!subjectId.equals(currentSubjectId) && seenSubjectIds.add(currentSubjectId)) {
									// 科目名
									String subjectName = course.optString("EduSubjectName", "");
									cart.setRemark(currentSubjectId);
									cart.setTitle(subjectName);
									List<ProductDetail> products = new ArrayList<ProductDetail>();
									// The whole list is rescanned for each new subject, so each
									// subject's courses keep array order and the work grows
									// quadratically with the list length. A non-object element
									// makes the cast throw ClassCastException, which passes the
									// JSONException catch and ends as a ParseError.
									for (int j = 0; j < courseList.length(); j++) {
										JSONObject obj = (JSONObject) courseList.get(j);
										String objSubjectId = obj.optString("eduSubjectID", "");
										// 科目包含的课程
										if (objSubjectId.equals(currentSubjectId)) {
											ProductDetail cd = new ProductDetail();
											// The setter names do not match the keys: mobileTitle
											// goes into price, courseid into original price, price
											// into description and the subject id into picture
											// url. Code that reads these objects must use this
											// same mapping.
											cd.setId(obj.optString("CourseEduID", ""));// 课程id
											cd.setName(obj.optString("SelEduSubjectName", ""));// 课程名称
											cd.setPrice(obj.optString("mobileTitle", ""));
											cd.setOriginalPrice(obj.optString("courseid", ""));
											cd.setDescription(obj.optString("price", ""));// 价格
											cd.setPicUrl(obj.optString("eduSubjectID", ""));// 科目id
											cd.setValidity(obj.optString("payFlag", ""));
											cd.setStock(obj.optString("recruitYear", "--"));// 年份
											cd.setSales(obj.optString("monthId", "--"));// 月份
											products.add(cd);
										}
									}
									cart.setProducts(products);
									carts.add(cart);
									subjectId = currentSubjectId;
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
