package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shop area of the stand-in (chinalawedu native shop): catalogue of tutorings and topics, the courses of
 * a topic, introductions, course tips, order amounts and the courses a user owns. Courses on sale are
 * data.json "courses" plus shop.json "courses"; tutorings, introductions, tips and balances come from
 * shop.json. Every request is signed: pkey = md5(the parameter values + time + key).
 * A payment reaches the shop only through payNotify.shtm, the billing provider's notification, which
 * only tests send; the courses it names are then owned by the user while the server runs.
 */
class ShopArea {

	private final StandInServer s;
	private final JsonObject shop;
	/** uid -> courses bought through payNotify.shtm */
	private final Map<String, Set<String>> paid = new HashMap<String, Set<String>>();

	private ShopArea(StandInServer s) throws IOException {
		this.s = s;
		shop = StandInServer.load("shop.json");
	}

	static void register(StandInServer s) {
		ShopArea area;
		try {
			area = new ShopArea(s);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.endpoints.put("getTutorCourses.shtm", area::tutorCourses);
		s.endpoints.put("getTopicCourses.shtm", area::topicCourses);
		s.endpoints.put("getIntroduce.shtm", area::introduce);
		s.endpoints.put("getCourseTips.shtm", area::courseTips);
		s.endpoints.put("getOrderInfo.shtm", area::orderInfo);
		s.endpoints.put("getUserCourses.shtm", area::userCourses);
		s.endpoints.put("payNotify.shtm", area::payNotify);
	}

	private boolean signed(Map<String, String> p, String... names) {
		StringBuilder prefix = new StringBuilder();
		for (String name : names) {
			prefix.append(p.get(name) == null ? "" : p.get(name));
		}
		return s.signedWith(p, prefix + p.get("time"));
	}

	private static String ok(String key, JsonElement value) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add(key, value);
		return reply.toString();
	}

	/** A course on sale by id, or null. */
	private JsonObject course(String id) {
		for (JsonArray list : new JsonArray[] { s.data.getAsJsonArray("courses"), shop.getAsJsonArray("courses") }) {
			for (JsonElement e : list) {
				if (e.getAsJsonObject().get("courseID").getAsString().equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The courses a user owns: data.json's and those paid while the server runs. */
	private Set<String> owned(String uid) {
		Set<String> ids = new LinkedHashSet<String>();
		JsonObject user = s.userById(uid);
		if (user != null) {
			for (JsonElement e : user.getAsJsonArray("courses")) {
				ids.add(e.getAsString());
			}
		}
		synchronized (paid) {
			if (paid.containsKey(uid)) {
				ids.addAll(paid.get(uid));
			}
		}
		return ids;
	}

	private String tutorCourses(Map<String, String> p) {
		if (!signed(p)) {
			return StandInServer.code(false);
		}
		JsonArray tutors = new JsonArray();
		for (JsonElement e : shop.getAsJsonArray("tutors")) {
			JsonObject tutor = e.getAsJsonObject().deepCopy();
			for (JsonElement t : tutor.getAsJsonArray("topics")) {
				t.getAsJsonObject().remove("courses");
			}
			tutors.add(tutor);
		}
		return ok("tutors", tutors);
	}

	/** The courses of a topic; an empty topic: every course of every topic. */
	private String topicCourses(Map<String, String> p) {
		if (!signed(p, "topicID")) {
			return StandInServer.code(false);
		}
		String topicId = p.get("topicID") == null ? "" : p.get("topicID");
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonElement e : shop.getAsJsonArray("tutors")) {
			for (JsonElement t : e.getAsJsonObject().getAsJsonArray("topics")) {
				JsonObject topic = t.getAsJsonObject();
				if (topicId.isEmpty() || topic.get("topicID").getAsString().equals(topicId)) {
					for (JsonElement c : topic.getAsJsonArray("courses")) {
						ids.add(c.getAsString());
					}
				}
			}
		}
		if (ids.isEmpty()) {
			return StandInServer.code(false);
		}
		JsonArray courses = new JsonArray();
		for (String id : ids) {
			JsonObject course = course(id);
			JsonObject item = new JsonObject();
			item.add("courseID", course.get("courseID"));
			item.add("courseName", course.get("courseName"));
			item.add("price", course.get("price"));
			courses.add(item);
		}
		return ok("courses", courses);
	}

	private String introduce(Map<String, String> p) {
		JsonObject introduce = shop.getAsJsonObject("introduce");
		if (!signed(p, "id") || p.get("id") == null || !introduce.has(p.get("id"))) {
			return StandInServer.code(false);
		}
		JsonArray urls = new JsonArray();
		for (JsonElement e : introduce.getAsJsonArray(p.get("id"))) {
			urls.add(s.absolute(e.getAsString()));
		}
		return ok("urls", urls);
	}

	/** Tips of the courses of a subject (all subjects when empty), course id to tip. */
	private String courseTips(Map<String, String> p) {
		if (!signed(p, "subjectID")) {
			return StandInServer.code(false);
		}
		String subjectId = p.get("subjectID") == null ? "" : p.get("subjectID");
		JsonObject tips = new JsonObject();
		for (Map.Entry<String, JsonElement> tip : shop.getAsJsonObject("tips").entrySet()) {
			JsonObject course = course(tip.getKey());
			if (subjectId.isEmpty() || course.get("subjectID").getAsString().equals(subjectId)) {
				tips.add(tip.getKey(), tip.getValue());
			}
		}
		return ok("tips", tips);
	}

	/**
	 * The order of a logged-in user for the chosen courses: courses the user owns cost nothing; the balance
	 * of the account and the study card pays first, needMoney is what is left for a billing service.
	 */
	private String orderInfo(Map<String, String> p) {
		String uid = p.get("uid");
		if (!signed(p, "uid", "courseIDs") || s.userById(uid) == null) {
			return "{\"code\":\"0\",\"msg\":\"请先登录\"}";
		}
		Set<String> owned = owned(uid);
		BigDecimal money = BigDecimal.ZERO;
		List<String> ids = new ArrayList<String>();
		for (String id : (p.get("courseIDs") == null ? "" : p.get("courseIDs")).split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			JsonObject course = course(id);
			if (course == null) {
				return "{\"code\":\"0\",\"msg\":\"没有这门课程\"}";
			}
			ids.add(id);
			if (!owned.contains(id)) {
				money = money.add(new BigDecimal(course.get("price").getAsString()));
			}
		}
		if (ids.isEmpty()) {
			return StandInServer.code(false);
		}
		JsonObject balance = shop.getAsJsonObject("balances").getAsJsonObject(uid);
		BigDecimal account = new BigDecimal(balance == null ? "0" : balance.get("account").getAsString());
		BigDecimal card = new BigDecimal(balance == null ? "0" : balance.get("card").getAsString());
		BigDecimal need = money.subtract(account).subtract(card).max(BigDecimal.ZERO);
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.addProperty("orderNo", uid + "-" + String.join("-", ids));
		reply.addProperty("orderMoney", money.setScale(2).toPlainString());
		reply.addProperty("needMoney", need.setScale(2).toPlainString());
		reply.addProperty("accountBalance", account.setScale(2).toPlainString());
		reply.addProperty("cardBalance", card.setScale(2).toPlainString());
		return reply.toString();
	}

	private String userCourses(Map<String, String> p) {
		String uid = p.get("uid");
		if (!signed(p, "uid", "sid", "version", "platform") || s.userById(uid) == null) {
			return StandInServer.code(false);
		}
		JsonArray courses = new JsonArray();
		for (String id : owned(uid)) {
			JsonObject course = course(id);
			JsonObject item = new JsonObject();
			item.addProperty("courseID", id);
			item.add("subjectID", course.get("subjectID"));
			item.add("courseName", course.get("courseName"));
			courses.add(item);
		}
		return ok("courses", courses);
	}

	/**
	 * The billing provider's notification that a user paid for courses. It is signed with the
	 * provider's secret, which the app does not hold: only tests set it (standin.billingSecret).
	 */
	private String payNotify(Map<String, String> p) {
		String uid = p.get("uid");
		String secret = System.getProperty("standin.billingSecret");
		if (secret == null || !StandInServer.md5(uid + p.get("courseIDs") + secret).equals(p.get("pkey"))
				|| s.userById(uid) == null) {
			return StandInServer.code(false);
		}
		synchronized (paid) {
			if (!paid.containsKey(uid)) {
				paid.put(uid, new LinkedHashSet<String>());
			}
			for (String id : p.get("courseIDs").split(",")) {
				if (course(id) != null) {
					paid.get(uid).add(id);
				}
			}
		}
		return StandInServer.code(true);
	}
}
