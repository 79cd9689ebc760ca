package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Web shop area of the stand-in (chinaacc web shop, issue 13): the majors of the shop home (data.json
 * "majors"; pkey = md5("1" + version + time + sign key + secret key)), the recruit plans ("class comparison"
 * pages) of a major, from shopweb.json. Signed as ShoppingApi signs it:
 * pkey = md5(courseEduID + "1" + version + time + sign key + secret key); and the installment pay page
 * of a user's order (pkey = md5(uid + totalMoney + "1" + version + time + PERSONAL_KEY3)). The page's
 * pay button belongs to the installment provider, a billing service: nothing is paid here.
 */
class ShopWebArea {

	private final StandInServer s;
	private final JsonObject shopWeb;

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

	/** {"code":1,"coursesMsg":[{"courseEduID":..,"courseEduName":..}]} */
	private String majorList(Map<String, String> p) {
		if (!s.signedWith(p, "1" + p.get("version") + p.get("time"))) {
			return StandInServer.code(false);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.add("coursesMsg", s.data.get("majors"));
		return reply.toString();
	}
}
