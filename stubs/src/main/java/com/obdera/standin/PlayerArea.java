package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Player area of the stand-in: whether a bought course ware may be downloaded yet, the lecture papers
 * (new JSON form, old HTML form and its time list), the study actions the player uploads, and the play
 * servers of the classroom player. Data: player.json ("papers" by course ware and video, "downloadFrom"
 * by cwID, "playServers" in the order the IP service offers them; the first one is down).
 */
class PlayerArea {

	private final StandInServer s;
	private final JsonObject data;
	private final JsonObject cwares;
	/** the study actions received, in order */
	private final List<JsonObject> studyActions = new ArrayList<JsonObject>();

	private PlayerArea(StandInServer s) throws IOException {
		this.s = s;
		data = StandInServer.load("player.json");
		cwares = StandInServer.load("course.json").getAsJsonObject("cwares");
	}

	static void register(StandInServer s) {
		PlayerArea area;
		try {
			area = new PlayerArea(s);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.endpoints.put("getDownloadUrl.shtm", area::downloadInfo);
		s.endpoints.put("GetKcjy.aspx", area::newPaper);
		s.endpoints.put("getKcjy.ashx", p -> area.oldPaper(p, false));
		s.endpoints.put("getTime.ashx", p -> area.oldPaper(p, true));
		s.endpoints.put("uploadStudyAction.shtm", area::studyActions);
		s.endpoints.put("getPlayIp.shtm", area::playIp);
		s.endpoints.put("getIpList.shtm", p -> String.join("#", area.servers()));
	}

	/** code 1, downloadState 1 from the cware's download date on (else 0 and the days left); only for a buyer. */
	private String downloadInfo(Map<String, String> p) {
		String uid = p.get("userID");
		if (!s.signedWith(p, uid + "1" + p.get("time") + p.get("version") + p.get("cwID"))) {
			return StandInServer.code(false);
		}
		JsonObject user = s.userById(uid);
		JsonObject course = courseOfCw(p.get("cwID"));
		if (user == null || course == null || !user.getAsJsonArray("courses").contains(course.get("courseID"))) {
			return StandInServer.code(false);
		}
		JsonElement from = data.getAsJsonObject("downloadFrom").get(p.get("cwID"));
		long days = from == null ? 0 : daysBetween(StandInServer.today(), from.getAsString());
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty("downloadState", days > 0 ? 0 : 1);
		reply.addProperty("remainDays", Math.max(days, 0));
		return reply.toString();
	}

	/** {"paper": html, "times": [{div, time}]} for cwareID and id, signed key = md5(cwareID + id + keytime + key). */
	private String newPaper(Map<String, String> p) {
		String prefix = p.get("cwareID") + p.get("id") + p.get("keytime");
		boolean signed = false;
		for (JsonElement key : s.data.getAsJsonArray("keys")) {
			signed |= StandInServer.md5(prefix + key.getAsString()).equals(p.get("key"));
		}
		JsonObject paper = paper(p.get("cwareID"), p.get("id"));
		if (!signed || paper == null) {
			return StandInServer.code(false);
		}
		return paper.toString();
	}

	/** Old form: the paper's HTML (or its time list) for the cware at pathurl, Pkey = md5 (GBK) of salt + Ptime. */
	private String oldPaper(Map<String, String> p, boolean times) {
		boolean signed = false;
		for (JsonElement key : s.data.getAsJsonArray("keys")) {
			signed |= md5Gbk(key.getAsString() + p.get("Ptime")).equals(p.get("Pkey"));
		}
		String cwareId = null;
		for (Map.Entry<String, JsonElement> e : cwares.entrySet()) {
			String url = s.absolute(e.getValue().getAsJsonObject().get("cwareUrl").getAsString());
			if (url.equals(p.get("pathurl"))) {
				cwareId = e.getKey();
			}
		}
		JsonObject paper = cwareId == null ? null : paper(cwareId, p.get("id"));
		if (!signed || paper == null) {
			return null;
		}
		return times ? paper.get("times").toString() : paper.get("paper").getAsString();
	}

	/** actions: a JSON array of {uid, cwareID, videoID, divID, startTime, staySeconds, ...}; pkey = md5(actions + time + key). */
	private String studyActions(Map<String, String> p) {
		if (!StandInServer.notEmpty(p, "actions") || !s.signedWith(p, p.get("actions") + p.get("time"))) {
			return StandInServer.code(false);
		}
		JsonArray rows;
		try {
			rows = JsonParser.parseString(p.get("actions")).getAsJsonArray();
		} catch (RuntimeException e) {
			return StandInServer.code(false);
		}
		synchronized (studyActions) {
			for (JsonElement row : rows) {
				if (s.userById(row.getAsJsonObject().get("uid").getAsString()) == null) {
					return StandInServer.code(false);
				}
			}
			for (JsonElement row : rows) {
				studyActions.add(row.getAsJsonObject());
			}
		}
		return StandInServer.code(true);
	}

	/** "preferred#others": the first play server, then the others joined with ",". */
	private String playIp(Map<String, String> p) {
		List<String> servers = servers();
		return servers.get(0) + "#" + String.join(",", servers.subList(1, servers.size()));
	}

	private List<String> servers() {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : data.getAsJsonArray("playServers")) {
			list.add(e.getAsString());
		}
		return list;
	}

	private JsonObject paper(String cwareId, String videoId) {
		JsonObject papers = data.getAsJsonObject("papers").getAsJsonObject(cwareId == null ? "" : cwareId);
		if (papers == null || videoId == null || !papers.has(videoId)) {
			return null;
		}
		return papers.getAsJsonObject(videoId);
	}

	private JsonObject courseOfCw(String cwId) {
		for (JsonElement e : s.data.getAsJsonArray("courses")) {
			for (JsonElement w : e.getAsJsonObject().getAsJsonArray("cwares")) {
				if (w.getAsJsonObject().get("cwID").getAsString().equals(cwId)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static long daysBetween(String from, String to) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			return (f.parse(to).getTime() - f.parse(from).getTime()) / (24L * 3600 * 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String md5Gbk(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("GBK")))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
