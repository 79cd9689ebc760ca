package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web shop area of the stand-in (chinaacc web shop): the majors of the shop home (data.json
 * "majors"; pkey = md5("1" + version + time + sign key + secret key)), the recruit plans ("class comparison"
 * pages) of a major, from shopweb.json. Signed as ShoppingApi signs it:
 * pkey = md5(courseEduID + "1" + version + time + sign key + secret key); and the installment pay page
 * of a user's order (pkey = md5(uid + totalMoney + "1" + version + time + PERSONAL_KEY3)). The page's
 * pay button belongs to the installment provider, a billing service: nothing is paid here.
 * Also the shop by area (the areas, the chosen area), the subjects of the subject-mode shop and the
 * order page of the picked courses, whose pay buttons hand over to the app's billing (answers unpaid).
 */
class ShopWebArea {

	private final StandInServer s;
	private final JsonObject shopWeb;
	/** the area each user chose last (putMajorArea.shtm), by uid */
	final Map<String, String> chosenAreas = new ConcurrentHashMap<String, String>();

	private ShopWebArea(StandInServer s) throws IOException {
		this.s = s;
		shopWeb = StandInServer.load("shopweb.json");
	}

	static void register(StandInServer s) {
		ShopWebArea area;
		try {
			area = new ShopWebArea(s);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.endpoints.put("getRecruitPlan.shtm", area::recruitPlan);
		s.endpoints.put("orderFq.shtm", area::installmentPage);
		s.endpoints.put("getMajorList.shtm", area::majorList);
		s.endpoints.put("getMajorArea.shtm", area::majorAreas);
		s.endpoints.put("putMajorArea.shtm", area::putMajorArea);
		s.endpoints.put("getCourseOut.shtm", area::subjects);
		s.endpoints.put("getOrderDetail.shtm", area::orderPage);
		s.endpoints.put("getCourseIn.shtm", area::subjectCourses);
	}

	/**
	 * {"code":1,"courseList":[...]}: the courses of one subject (courseSubjectID) of the subject-mode shop,
	 * payFlag 1 for those the user bought; pkey = md5(userID + courseSubjectID + "1" + version + time + keys)
	 */
	private String subjectCourses(Map<String, String> p) {
		String uid = p.get("userID") == null ? "" : p.get("userID");
		String subject = p.get("courseSubjectID");
		if (!s.signedWith(p, uid + subject + "1" + p.get("version") + p.get("time"))) {
			return StandInServer.code(false);
		}
		return s.shopCourses(c -> c.get("subjectID").getAsString().equals(subject), s.userById(uid),
				"eduSubjectId", "eduSubjectName", "courseEduId", "selEduSubjectName", "courseId");
	}

	/** pkey = md5(prefix + sign key + secret key + time): the app's secret key is still empty (none was handed out) */
	private boolean signedBefore(Map<String, String> p, String prefix) {
		for (JsonElement key : s.data.getAsJsonArray("keys")) {
			if (StandInServer.md5(prefix + key.getAsString() + p.get("time")).equals(p.get("pkey"))) {
				return true;
			}
		}
		return false;
	}

	/** {"selectMajor":[{"courseEduID":..,"courseEduName":..}]}: the areas of the area major; pkey = md5("1" + version + time + keys) */
	private String majorAreas(Map<String, String> p) {
		if (!s.signedWith(p, "1" + p.get("version") + p.get("time"))) {
			return "{}";
		}
		JsonObject reply = new JsonObject();
		reply.add("selectMajor", shopWeb.get("areas"));
		return reply.toString();
	}

	/** A logged-in user's chosen area is kept; pkey = md5(uid + areaName + "1" + version + time + keys) */
	private String putMajorArea(Map<String, String> p) {
		String uid = p.get("uid");
		boolean ok = s.signedWith(p, uid + p.get("areaName") + "1" + p.get("version") + p.get("time"))
				&& s.userById(uid) != null && StandInServer.notEmpty(p, "areaName");
		if (ok) {
			chosenAreas.put(uid, p.get("areaName"));
		}
		return StandInServer.code(ok);
	}

	/** {"code":"1","subjectList":[...]}: the subjects of the subject-mode shop; pkey = md5("1" + version + time + keys) */
	private String subjects(Map<String, String> p) {
		if (!s.signedWith(p, "1" + p.get("version") + p.get("time"))) {
			return fail("签名错误");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("subjectList", shopWeb.get("subjects"));
		return reply.toString();
	}

	/**
	 * The order page (HTML) of a logged-in user's picked courses (selectCourse, course ids joined by ","):
	 * each course not yet bought with its price, the total, and the pay buttons that call the page's
	 * JavaScriptInterface. pkey = md5(uid + selectCourse + "1" + version + keys + time).
	 */
	private String orderPage(Map<String, String> p) {
		String uid = p.get("uid");
		String picked = p.get("selectCourse") == null ? "" : p.get("selectCourse");
		JsonObject user = s.userById(uid);
		if (!signedBefore(p, uid + picked + "1" + p.get("version")) || user == null) {
			return "<html><body>请先登录</body></html>";
		}
		StringBuilder rows = new StringBuilder();
		java.math.BigDecimal total = java.math.BigDecimal.ZERO;
		for (String id : picked.split(",")) {
			for (JsonElement e : s.data.getAsJsonArray("courses")) {
				JsonObject course = e.getAsJsonObject();
				if (course.get("courseID").getAsString().equals(id)) {
					boolean bought = user.getAsJsonArray("courses").contains(course.get("courseID"));
					rows.append("<li>").append(course.get("courseName").getAsString()).append(' ')
							.append(bought ? "已购买" : course.get("price").getAsString() + " 元").append("</li>");
					if (!bought) {
						total = total.add(new java.math.BigDecimal(course.get("price").getAsString()));
					}
				}
			}
		}
		if (rows.length() == 0) {
			return "<html><body>没有选择课程</body></html>";
		}
		String money = total.setScale(2).toPlainString();
		return "<html><head><title>确认订单</title></head><body><ul>" + rows + "</ul><p>合计：" + money + " 元</p>"
				+ "<button onclick=\"JavaScriptInterface.startAliPay('" + money + "')\">支付宝支付</button>"
				+ "<button onclick=\"JavaScriptInterface.startWXPay('" + money + "')\">微信支付</button>"
				+ "<button onclick=\"JavaScriptInterface.startUnoinPay('" + money + "')\">银联支付</button>"
				+ "</body></html>";
	}

	/** {"code":"1","classURL":[{"url":...}]} or {"code":"0","msg":...} */
	private String recruitPlan(Map<String, String> p) {
		String major = p.get("courseEduID");
		if (!s.signedWith(p, major + "1" + p.get("version") + p.get("time"))) {
			return fail("签名错误");
		}
		JsonElement plans = shopWeb.getAsJsonObject("recruitPlans").get(major);
		if (plans == null) {
			return fail("暂无班次");
		}
		JsonArray urls = new JsonArray();
		for (JsonElement path : plans.getAsJsonArray()) {
			JsonObject url = new JsonObject();
			url.addProperty("url", s.absolute(path.getAsString()));
			urls.add(url);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("classURL", urls);
		return reply.toString();
	}

	private static String fail(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "0");
		reply.addProperty("msg", msg);
		return reply.toString();
	}

	/** The installment page (HTML) for a known user and a positive amount, else a short error page. */
	private String installmentPage(Map<String, String> p) {
		String uid = p.get("uid");
		String money = p.get("totalMoney");
		boolean ok = s.signedWith(p, uid + money + "1" + p.get("version") + p.get("time"))
				&& s.userById(uid) != null && money != null && money.matches("\\d+(\\.\\d{1,2})?")
				&& Double.parseDouble(money) > 0;
		if (!ok) {
			return "<html><body>参数错误</body></html>";
		}
		return "<html><head><title>分期付款</title></head><body>分期购课：" + money + " 元</body></html>";
	}

	/** {"code":1,"coursesMsg":[{"courseEduID":..,"courseEduName":..}]}: the majors, then the area major (id 0) */
	private String majorList(Map<String, String> p) {
		if (!s.signedWith(p, "1" + p.get("version") + p.get("time"))) {
			return StandInServer.code(false);
		}
		JsonArray majors = s.data.getAsJsonArray("majors").deepCopy();
		majors.add(shopWeb.get("areaMajor"));
		return StandInServer.reply("coursesMsg", majors);
	}
}
