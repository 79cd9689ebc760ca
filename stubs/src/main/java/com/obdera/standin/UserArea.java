package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (StandInServer), which cannot be had.
 * Classmates and messages: exam information per subject, news categories and news pages,
 * chat with the class assistant, from user.json; the push connection (register, fetch, send);
 * nearby classmates (list by distance, courses, profile, praise, interactions).
 */
final class UserArea {
	private final StandInServer s;
	private final JsonObject user;
	/** uid -> the messages with the class assistant (oldest first), seeded from user.json */
	private final JsonObject chats;
	/** praises given (toUid, fromUid, fromName, type, time), seeded from user.json "interactions" */
	private final JsonArray interactions;
	/** push user name -> notifications not fetched yet */
	private final Map<String, JsonArray> pushQueues = new java.util.HashMap<String, JsonArray>();
	/** uid -> how many of them the user has read, seeded from user.json */
	private final JsonObject chatRead;

	private UserArea(StandInServer s) throws IOException {
		this.s = s;
		this.user = StandInServer.load("user.json");
		this.chats = user.getAsJsonObject("chats").deepCopy();
		this.chatRead = user.getAsJsonObject("chatRead").deepCopy();
		this.interactions = user.getAsJsonArray("interactions").deepCopy();
	}

	static void register(StandInServer s) throws IOException {
		UserArea a = new UserArea(s);
		s.endpoints.put("getExamInfoList.shtm", a::examInfos);
		s.endpoints.put("getNewsCategories.shtm", a::newsCategories);
		s.endpoints.put("getInfoDetail.shtm", a::infoDetail);
		s.endpoints.put("getNewsList.shtm", a::newsList);
		s.endpoints.put("getChatMsgs.shtm", a::chatMsgs);
		s.endpoints.put("sendChatMsg.shtm", a::sendChatMsg);
		s.endpoints.put("answerChatMsg.shtm", a::answerChatMsg);
		s.endpoints.put("pushRegister.shtm", a::pushRegister);
		s.endpoints.put("getNearbyUsers.shtm", a::nearbyUsers);
		s.endpoints.put("getNearbyUserCourses.shtm", a::nearbyUserCourses);
		s.endpoints.put("getNearbyUserInfo.shtm", a::nearbyUserInfo);
		s.endpoints.put("nearbyPraise.shtm", a::nearbyPraise);
		s.endpoints.put("getNearbyInteractions.shtm", a::nearbyInteractions);
		s.endpoints.put("pushFetch.shtm", a::pushFetch);
		s.endpoints.put("pushSend.shtm", a::pushSend);
	}

	/** subjectID, uid (a known user): the subject's exam information, urls made absolute */
	private String examInfos(Map<String, String> p) {
		if (!StandInServer.notEmpty(p, "subjectID") || s.userById(p.get("uid")) == null) {
			return StandInServer.code(false);
		}
		JsonArray infos = new JsonArray();
		for (JsonElement e : user.getAsJsonArray("examInfos")) {
			JsonObject info = e.getAsJsonObject().deepCopy();
			if (p.get("subjectID").equals(info.get("subjectID").getAsString())) {
				info.addProperty("url", s.absolute(info.get("url").getAsString()));
				infos.add(info);
			}
		}
		return StandInServer.reply("infos", infos);
	}

	/** id (of an exam information): its page as HTML, the image with a site path (null: no such id) */
	private String infoDetail(Map<String, String> p) {
		for (JsonElement e : user.getAsJsonArray("examInfos")) {
			JsonObject info = e.getAsJsonObject();
			if (info.get("id").getAsString().equals(p.get("id"))) {
				return "<html><body><h3>" + info.get("title").getAsString() + "</h3><p>" + info.get("time").getAsString()
						+ "</p>" + (info.has("image") ? "<img src='" + info.get("image").getAsString() + "'>" : "")
						+ "</body></html>";
			}
		}
		return null;
	}

	/** time, pkey = md5(time + key): the categories one can subscribe to */
	private String newsCategories(Map<String, String> p) {
		if (!StandInServer.notEmpty(p, "time") || !s.signedWith(p, p.get("time"))) {
			return StandInServer.code(false);
		}
		return StandInServer.reply("subjects", user.getAsJsonArray("newsCategories"));
	}

	/** uid (a known user), subjectIDs (comma separated), page (from 1), size: that page of the news, newest first */
	private String newsList(Map<String, String> p) {
		if (s.userById(p.get("uid")) == null || !StandInServer.notEmpty(p, "subjectIDs")) {
			return StandInServer.code(false);
		}
		java.util.List<String> ids = java.util.Arrays.asList(p.get("subjectIDs").split(","));
		java.util.List<JsonObject> all = new java.util.ArrayList<JsonObject>();
		java.util.Map<String, String> names = new java.util.HashMap<String, String>();
		for (JsonElement e : user.getAsJsonArray("newsCategories")) {
			names.put(e.getAsJsonObject().get("subjectID").getAsString(), e.getAsJsonObject().get("subjectName").getAsString());
		}
		for (JsonElement e : user.getAsJsonArray("news")) {
			if (ids.contains(e.getAsJsonObject().get("subjectID").getAsString())) {
				all.add(e.getAsJsonObject());
			}
		}
		all.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
		int page = Integer.parseInt(p.get("page"));
		int size = Integer.parseInt(p.get("size"));
		JsonArray news = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JsonObject item = all.get(i).deepCopy();
			item.addProperty("category", names.get(item.get("subjectID").getAsString()));
			item.addProperty("url", s.absolute(item.get("url").getAsString()));
			news.add(item);
		}
		return StandInServer.reply("news", news);
	}

	private synchronized JsonArray chatOf(String uid) {
		if (!chats.has(uid)) {
			chats.add(uid, new JsonArray());
		}
		return chats.getAsJsonArray(uid);
	}

	/** uid (a known user), limit, read (1: the user reads them now): the last limit messages, acc and lastAccept */
	private synchronized String chatMsgs(Map<String, String> p) {
		JsonObject u = s.userById(p.get("uid"));
		if (u == null || !s.sessionOk(p.get("uid"), p.get("sid"))) {
			return StandInServer.code(false);
		}
		JsonArray all = chatOf(p.get("uid"));
		int limit = StandInServer.notEmpty(p, "limit") ? Integer.parseInt(p.get("limit")) : all.size();
		int from = Math.max(0, all.size() - limit);
		JsonArray msgs = new JsonArray();
		for (int i = from; i < all.size(); i++) {
			msgs.add(all.get(i));
		}
		int read = chatRead.has(p.get("uid")) ? chatRead.get(p.get("uid")).getAsInt() : 0;
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty("acc", u.get("username").getAsString());
		reply.addProperty("lastAccept", Math.max(0, read - from));
		reply.add("msgs", msgs);
		if ("1".equals(p.get("read"))) {
			chatRead.addProperty(p.get("uid"), all.size());
		}
		return reply.toString();
	}

	/** uid (a known user), sid (one the server gave it), content (not empty): the message is kept as the user's */
	private synchronized String sendChatMsg(Map<String, String> p) {
		JsonObject u = s.userById(p.get("uid"));
		if (u == null || !s.sessionOk(p.get("uid"), p.get("sid")) || !StandInServer.notEmpty(p, "content")) {
			return StandInServer.code(false);
		}
		add(p.get("uid"), u.get("username").getAsString(), p.get("content"));
		return StandInServer.code(true);
	}

	private synchronized void add(String uid, String sender, String content) {
		JsonArray all = chatOf(uid);
		JsonObject msg = new JsonObject();
		msg.addProperty("id", "m" + (all.size() + 1) + "-" + uid);
		msg.addProperty("sender", sender);
		msg.addProperty("content", content);
		msg.addProperty("time", StandInServer.today() + " 12:00:00");
		all.add(msg);
	}

	/** uid (a known user), content: the class assistant answers the user (the assistant's side, no app here) */
	private synchronized String answerChatMsg(Map<String, String> p) {
		if (s.userById(p.get("uid")) == null || !StandInServer.notEmpty(p, "content")) {
			return StandInServer.code(false);
		}
		add(p.get("uid"), "assistant", p.get("content"));
		return StandInServer.code(true);
	}

	/** username (empty: a new one is given): the device is registered for push */
	private synchronized String pushRegister(Map<String, String> p) {
		String name = StandInServer.notEmpty(p, "username") ? p.get("username") : "device" + (pushQueues.size() + 1);
		if (!pushQueues.containsKey(name)) {
			pushQueues.put(name, new JsonArray());
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty("username", name);
		return reply.toString();
	}

	/** username (registered): the notifications queued for it, then the queue is empty */
	private synchronized String pushFetch(Map<String, String> p) {
		JsonArray queue = pushQueues.get(p.get("username"));
		if (queue == null) {
			return StandInServer.code(false);
		}
		pushQueues.put(p.get("username"), new JsonArray());
		return StandInServer.reply("notifications", queue);
	}

	/** title, message (not empty): the push server's side, a notification for every registered device */
	private synchronized String pushSend(Map<String, String> p) {
		if (!StandInServer.notEmpty(p, "message") || pushQueues.isEmpty()) {
			return StandInServer.code(false);
		}
		for (JsonArray queue : pushQueues.values()) {
			JsonObject n = new JsonObject();
			n.addProperty("id", "n" + System.nanoTime());
			n.addProperty("apiKey", "standin");
			n.addProperty("title", p.get("title"));
			n.addProperty("message", p.get("message"));
			n.addProperty("uri", "");
			queue.add(n);
		}
		return StandInServer.code(true);
	}

	private JsonObject classmate(String uid) {
		for (JsonElement e : user.getAsJsonArray("classmates")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** great-circle distance in km */
	static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** uid (a known user), lng, lat, start..end (from 1), time, pkey = md5(uid + time + key): the classmates within the radius, nearest first */
	private String nearbyUsers(Map<String, String> p) {
		if (s.userById(p.get("uid")) == null || !s.signedWith(p, p.get("uid") + p.get("time"))) {
			return StandInServer.code(false);
		}
		double lng = Double.parseDouble(p.get("lng"));
		double lat = Double.parseDouble(p.get("lat"));
		java.util.List<JsonObject> near = new java.util.ArrayList<JsonObject>();
		for (JsonElement e : user.getAsJsonArray("classmates")) {
			JsonObject c = e.getAsJsonObject();
			double d = distanceKm(lng, lat, c.get("lng").getAsDouble(), c.get("lat").getAsDouble());
			if (d <= user.get("nearbyRadiusKm").getAsDouble()) {
				JsonObject u = new JsonObject();
				u.add("uid", c.get("uid"));
				u.add("name", c.get("name"));
				u.add("city", c.get("city"));
				u.addProperty("distance", Math.round(d * 10) / 10.0);
				near.add(u);
			}
		}
		near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
		int start = Integer.parseInt(p.get("start"));
		int end = Integer.parseInt(p.get("end"));
		JsonArray users = new JsonArray();
		for (int i = start - 1; i >= 0 && i < Math.min(end, near.size()); i++) {
			users.add(near.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty("hasMore", end < near.size());
		reply.add("users", users);
		return reply.toString();
	}

	/** uid (a classmate): the courses they study */
	private String nearbyUserCourses(Map<String, String> p) {
		JsonObject c = classmate(p.get("uid"));
		if (c == null) {
			return StandInServer.code(false);
		}
		return s.coursesIn(c.getAsJsonArray("courses"), "courses", "courseID", "courseName", "subjectID");
	}

	/** uid (a classmate): name, city and the praises they got by type */
	private synchronized String nearbyUserInfo(Map<String, String> p) {
		JsonObject c = classmate(p.get("uid"));
		if (c == null) {
			return StandInServer.code(false);
		}
		int[] counts = new int[4];
		for (JsonElement e : interactions) {
			if (e.getAsJsonObject().get("toUid").getAsString().equals(p.get("uid"))) {
				counts[e.getAsJsonObject().get("type").getAsInt()]++;
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.add("uid", c.get("uid"));
		reply.add("name", c.get("name"));
		reply.add("city", c.get("city"));
		reply.addProperty("avatar", "");
		reply.addProperty("zan", counts[1]);
		reply.addProperty("guli", counts[2]);
		reply.addProperty("cai", counts[3]);
		return reply.toString();
	}

	/** uid (a known user), sid (one the server gave it), toUid (a classmate), type 1..3: code 1 kept, -1 already praised them today, 0 refused */
	private synchronized String nearbyPraise(Map<String, String> p) {
		JsonObject from = s.userById(p.get("uid"));
		if (from == null || !s.sessionOk(p.get("uid"), p.get("sid")) || classmate(p.get("toUid")) == null
				|| !p.get("type").matches("[123]")) {
			return StandInServer.code(false);
		}
		String today = StandInServer.today();
		for (JsonElement e : interactions) {
			JsonObject i = e.getAsJsonObject();
			if (i.get("toUid").getAsString().equals(p.get("toUid")) && i.get("fromUid").getAsString().equals(p.get("uid"))
					&& i.get("time").getAsString().startsWith(today)) {
				return "{\"code\":\"-1\"}";
			}
		}
		JsonObject i = new JsonObject();
		i.addProperty("toUid", p.get("toUid"));
		i.addProperty("fromUid", p.get("uid"));
		i.add("fromName", from.get("username"));
		i.addProperty("type", Integer.parseInt(p.get("type")));
		i.addProperty("time", today + " 12:00:00");
		interactions.add(i);
		return StandInServer.code(true);
	}

	/** uid (a known user), start ("yyyy-MM-dd HH:mm:ss"): the praises the user got from then on */
	private synchronized String nearbyInteractions(Map<String, String> p) {
		if (s.userById(p.get("uid")) == null || !StandInServer.notEmpty(p, "start")) {
			return StandInServer.code(false);
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : interactions) {
			JsonObject i = e.getAsJsonObject();
			if (i.get("toUid").getAsString().equals(p.get("uid")) && i.get("time").getAsString().compareTo(p.get("start")) >= 0) {
				items.add(i);
			}
		}
		return StandInServer.reply("items", items);
	}
}
