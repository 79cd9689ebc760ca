/*
 * Builds a signed GET request for the paper books tied to one course, and turns the reply into an
 * OrderGroup. That OrderGroup carries the reply code, the message and a list of course/product id
 * pairs. getUrl assembles the address at call time, and parseNetworkResponse decodes the body into
 * the response field through parseResponse. deliverResponse then passes that value to the
 * listener. Here the version comes from the installed app rather than from a constructor argument.
 */
package com.obdera.chinaacc.phone.shopping.course;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.shopping.model.OrderGroup;
import com.obdera.chinaacc.phone.shopping.model.ReviewNote;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.jpush.util.VersionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperBookRequest extends Request {
	private Response.Listener<OrderGroup> listener;
	private String courseId;
	private String userId;
	private OrderGroup response;

	@Override
	protected void deliverResponse(Object php) {
		notifyListener((OrderGroup) php);
	}

	/**
	 * The URL given to super is empty because getUrl builds it. The user id is captured once, at
	 * construction.
	 */
	public PaperBookRequest(String courseId, Response.Listener<OrderGroup> listener, Response.ErrorListener errorListener) {
		super(Method.GET, "", errorListener);
		this.courseId = courseId;
		this.listener = listener;
		userId = AppConfig.getUid();
	}

	@Override
	public String getUrl() {
		String timeKey = AppPreference.getInstance().getTimeKey();
		String siteId = AppPreference.getInstance().getSiteId();
		String time = DateUtil.format(new Date());
		if (!StringUtil.isNotEmpty(userId)) {
			userId = "";
		}

		// The running app's version code, read through the application context, feeds both the
		// hash and the version parameter.
		String version = String.valueOf(VersionUtil.getVersionCode(BaseApplication.context));
		String platformSource = "1";

		// The parts are joined in this order: userId, courseId, platform, version, sign key, time
		// key, time. This differs from the other request classes, and reordering changes pkey. The
		// same time string goes into the time parameter.
		String pkey = HashUtil.hash(userId + courseId + platformSource + version + ShoppingApi.getSignKey() + timeKey + time);

		Map<String, String> params = new HashMap<String, String>();
		params.put("ltime", siteId);
		params.put("pkey", pkey);
		params.put("platformSource", platformSource);
		params.put("time", time);
		params.put("selectCourse", courseId);
		params.put("uid", userId);
		params.put("version", version);
		params.put("random", String.valueOf(new Random().nextLong()));

		String url = ConfigManager.getInstance().getProperties().getProperty("courseapi") + ConfigManager.getInstance().getProperties().getProperty("COURSE_PAPER");
		return StringUtil.buildUrl(url, params);
	}

	protected void notifyListener(OrderGroup response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected Response<OrderGroup> parseNetworkResponse(NetworkResponse response) {
		try {
			if (response != null) {
				String jsonStr = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
				JSONObject json = toJsonObject(jsonStr);
				// The result is kept in a field. A null from parseResponse is still delivered as a
				// success.
				this.response = parseResponse(json);
			}
			return Response.success(this.response, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * Returns null when the body did not parse or a JSON error occurs, such as code "1" with no
	 * paperBookList. Example:
	 * {"code":"1","msg":"ok","paperBookList":[{"courseid":"7","productid":"9"}]} gives orderId
	 * "1", shopName "ok" and one ReviewNote with author "7" and text "9".
	 */
	private OrderGroup parseResponse(JSONObject result) {
		OrderGroup order = new OrderGroup();
		try {
			if (result != null) {
				// optString turns a numeric code 1 into "1", so both forms pass the check below. A
				// missing code becomes an empty string.
				String code = result.optString("code");
				String msg = result.optString("msg");
				order.setOrderId(code);
				order.setShopName(msg);
				if ("1".equals(code)) {
					List<ReviewNote> notes = new ArrayList<ReviewNote>();
					JSONArray productList = result.getJSONArray("paperBookList");
					if (productList != null && productList.length() > 0) {
						for (int i = 0; i < productList.length(); i++) {
							// optJSONObject yields null for entries that are not objects, so those
							// entries are skipped instead of failing the parse.
							JSONObject product = productList.optJSONObject(i);
							if (product != null) {
								ReviewNote note = new ReviewNote();
								note.setAuthor(product.optString("courseid"));
								note.setText(product.optString("productid"));
								notes.add(note);
							}
						}
						// Items are set only for code "1" with a non-empty list; otherwise the
						// OrderGroup keeps its own default.
						order.setItems(notes);
					}
				}
			} else {
				order = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			order = null;
		}
		return order;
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
