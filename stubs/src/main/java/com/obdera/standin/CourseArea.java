package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Course area of the stand-in: a course ware's chapters and videos, the newest course wares of a course,
 * the review experiences of a course, and the study history (next begin time) the app uploads. Course wares
 * come from data.json "courses", their names, chapters and dates and the courses' experiences from course.json.
 */
class CourseArea {

	private final StandInServer s;
	private final JsonObject cwares;
	private final JsonObject experiences;
	/** uid + "/" + cwID -> the next begin time the app uploaded last */
	private final Map<String, String> nextBeginTimes = new HashMap<String, String>();

	private CourseArea(StandInServer s) throws IOException {
		this.s = s;
		JsonObject file = StandInServer.load("course.json");
		cwares = file.getAsJsonObject("cwares");
		experiences = file.getAsJsonObject("experiences");
	}

	static void register(StandInServer s) {
		CourseArea area;
		try {
			area = new CourseArea(s);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.endpoints.put("getCwareDetail.shtm", area::cwareDetail);
		s.endpoints.put("getNewCourses.shtm", area::newCourses);
		s.endpoints.put("getCwareList.shtm", area::cwareList);
		s.endpoints.put("getClassSequence.shtm", area::classSequence);
		s.endpoints.put("saveNextBeginTime.shtm", area::saveNextBeginTime);
		s.endpoints.put("getNextBeginTime.shtm", area::nextBeginTime);
		s.endpoints.put("getExperiences.shtm", area::experiences);
	}

	/** The review experiences of courseID ({id, title, content}, in the file's order); none for another course. */
	private String experiences(Map<String, String> p) {
		if (!s.signedWith(p, p.get("courseID") + p.get("ptime"))) {
			return StandInServer.code(false);
		}
		JsonElement list = experiences.get(p.get("courseID"));
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("experiences", list == null ? new JsonArray() : list);
		return reply.toString();
	}

	/** Chapters and videos of the course ware cwID; paid videos carry their URLs only for a buyer. */
	private String cwareDetail(Map<String, String> p) {
		String uid = p.get("userID") == null ? "" : p.get("userID");
		if (!s.signedWith(p, uid + "1" + p.get("time") + p.get("version") + p.get("cwID"))) {
			return StandInServer.code(false);
		}
		JsonObject user = s.userById(uid);
		for (JsonElement e : s.data.getAsJsonArray("courses")) {
			JsonObject course = e.getAsJsonObject();
			for (JsonElement w : course.getAsJsonArray("cwares")) {
				JsonObject cware = w.getAsJsonObject();
				if (!cware.get("cwID").getAsString().equals(p.get("cwID"))) {
					continue;
				}
				boolean bought = user != null && user.getAsJsonArray("courses").contains(course.get("courseID"));
				JsonArray videos = new JsonArray();
				for (JsonElement v : cware.getAsJsonArray("videos")) {
					JsonObject video = v.getAsJsonObject().deepCopy();
					if (bought || "1".equals(video.get("freeFlag").getAsString())) {
						video.addProperty("videoUrl", s.absolute(video.get("videoUrl").getAsString()));
						video.addProperty("audioUrl", s.absolute(video.get("audioUrl").getAsString()));
					} else {
						video.remove("videoUrl");
						video.remove("audioUrl");
					}
					videos.add(video);
				}
				JsonObject reply = new JsonObject();
				reply.addProperty("code", "1");
				JsonObject info = cwares.getAsJsonObject(cware.get("cwareID").getAsString());
				reply.add("parts", info == null ? new JsonArray() : info.get("parts"));
				reply.add("videos", videos);
				return reply.toString();
			}
		}
		return StandInServer.code(false);
	}

	/** {"code":1,"classList":[{"courseID","sequence"}]}: the courses in the order of the data file. */
	private String classSequence(Map<String, String> p) {
		JsonArray array = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray("courses")) {
			JsonObject item = new JsonObject();
			item.add("courseID", e.getAsJsonObject().get("courseID"));
			item.addProperty("sequence", array.size());
			array.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.add("classList", array);
		return reply.toString();
	}

	/** type "free": the course wares of the free courses; type "cware": those of the courses the user bought. */
	private String cwareList(Map<String, String> p) {
		String uid = p.get("userID") == null ? "" : p.get("userID");
		if (!s.signedWith(p, uid + p.get("type") + p.get("time"))) {
			return StandInServer.code(false);
		}
		boolean free = "free".equals(p.get("type"));
		JsonObject user = s.userById(uid);
		if (!free && user == null) {
			return StandInServer.code(false);
		}
		JsonArray array = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray("courses")) {
			JsonObject course = e.getAsJsonObject();
			boolean take = free ? course.get("free").getAsBoolean()
					: user.getAsJsonArray("courses").contains(course.get("courseID"));
			for (JsonElement w : course.getAsJsonArray("cwares")) {
				JsonObject info = cwares.getAsJsonObject(w.getAsJsonObject().get("cwareID").getAsString());
				if (!take || info == null) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.add("cwID", w.getAsJsonObject().get("cwID"));
				item.add("cwareID", w.getAsJsonObject().get("cwareID"));
				for (String key : new String[] { "cwareName", "label", "note", "year" }) {
					item.add(key, info.get(key));
				}
				item.addProperty("cwareUrl", s.absolute(info.get("cwareUrl").getAsString()));
				array.add(item);
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("cwares", array);
		return reply.toString();
	}

	/** The course wares of courseID, newest first, at most count of them. */
	private String newCourses(Map<String, String> p) {
		if (!s.signedWith(p, p.get("count") + p.get("ptime")) || !StandInServer.notEmpty(p, "courseID")) {
			return StandInServer.code(false);
		}
		int count;
		try {
			count = Integer.parseInt(p.get("count"));
		} catch (NumberFormatException e) {
			return StandInServer.code(false);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("courses")) {
			JsonObject course = e.getAsJsonObject();
			if (!course.get("courseID").getAsString().equals(p.get("courseID"))) {
				continue;
			}
			for (JsonElement w : course.getAsJsonArray("cwares")) {
				JsonObject cware = w.getAsJsonObject();
				JsonObject info = cwares.getAsJsonObject(cware.get("cwareID").getAsString());
				if (info == null) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.add("cwID", cware.get("cwID"));
				item.add("cwareID", cware.get("cwareID"));
				item.add("cwareName", info.get("cwareName"));
				item.addProperty("cwareUrl", s.absolute(info.get("cwareUrl").getAsString()));
				item.add("updateTime", info.get("updateTime"));
				list.add(item);
			}
		}
		list.sort((a, b) -> b.get("updateTime").getAsString().compareTo(a.get("updateTime").getAsString()));
		JsonArray array = new JsonArray();
		for (int i = 0; i < list.size() && i < count; i++) {
			array.add(list.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("cwares", array);
		return reply.toString();
	}

	/** history: a JSON array of {uid, cwID, videoID, nextBeginTime}; each row is kept per user and course ware. */
	private String saveNextBeginTime(Map<String, String> p) {
		if (!StandInServer.notEmpty(p, "history") || !s.signedWith(p, p.get("history") + p.get("ptime"))) {
			return StandInServer.code(false);
		}
		JsonArray rows;
		try {
			rows = JsonParser.parseString(p.get("history")).getAsJsonArray();
		} catch (RuntimeException e) {
			return StandInServer.code(false);
		}
		synchronized (nextBeginTimes) {
			for (JsonElement e : rows) {
				// the history screen sends uid, cwID and nextBeginTime in each row; the study-record sync sends
				// the uid beside the rows, the course ware as cwareID and the time as position
				JsonObject row = e.getAsJsonObject();
				String uid = row.has("uid") ? row.get("uid").getAsString() : p.get("uid");
				String cware = (row.has("cwID") ? row.get("cwID") : row.get("cwareID")).getAsString();
				String time = (row.has("nextBeginTime") ? row.get("nextBeginTime") : row.get("position")).getAsString();
				if (uid == null || s.userById(uid) == null) {
					return StandInServer.code(false);
				}
				nextBeginTimes.put(uid + "/" + cware, row.get("videoID").getAsString() + ":" + time);
			}
		}
		return StandInServer.code(true);
	}

	private String nextBeginTime(Map<String, String> p) {
		if (!s.signedWith(p, p.get("uid") + p.get("courseid") + p.get("ptime")) || s.userById(p.get("uid")) == null) {
			return StandInServer.code(false);
		}
		String saved;
		synchronized (nextBeginTimes) {
			saved = nextBeginTimes.get(p.get("uid") + "/" + p.get("courseid"));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.addProperty("videoID", saved == null ? "" : saved.substring(0, saved.indexOf(':')));
		reply.addProperty("nextBeginTime", saved == null ? "" : saved.substring(saved.indexOf(':') + 1));
		return reply.toString();
	}
}
