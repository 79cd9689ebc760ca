package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (StandInServer), which cannot be had.
 * Offline course packages: the import screen reports a package's videos (getZipInfo.shtm, POST
 * userID, time, cwareIDs, videoIDs, pkey = md5(userID + time + key)) and gets back the videos the server knows
 * (from package.json); then it asks for the course ware's activation file (getCwareFile.shtm, GET userID,
 * cwID, time, pkey = md5(userID + cwID + time + key)), given only to a user who bought the course that
 * holds the course ware (data.json). The older download service reports each finished download
 * (downloadStat.shtm, downloadUrlStat.shtm; Pkey = md5("YOUR_STAT_SECRET" + Ptime), id, pathurl).
 */
class PackageArea {
	private final StandInServer s;
	private final JsonObject packages;

	private PackageArea(StandInServer s) throws IOException {
		this.s = s;
		this.packages = StandInServer.load("package.json");
	}

	static void register(StandInServer s) throws IOException {
		PackageArea area = new PackageArea(s);
		s.endpoints.put("getZipInfo.shtm", area::zipInfo);
		s.endpoints.put("getCwareFile.shtm", area::cwareFile);
		// statistics of the older download service: Pkey = md5("YOUR_STAT_SECRET" + Ptime)
		s.endpoints.put("downloadStat.shtm", p -> StandInServer.code(area.statSigned(p) && StandInServer.notEmpty(p, "size")));
		s.endpoints.put("downloadUrlStat.shtm", p -> StandInServer.code(area.statSigned(p) && p.get("net") != null));
	}

	private String zipInfo(Map<String, String> p) {
		String uid = p.get("userID");
		if (s.userById(uid) == null || !s.signedWith(p, uid + p.get("time")) || p.get("cwareIDs") == null) {
			return StandInServer.code(false);
		}
		List<String> cwareIds = Arrays.asList(p.get("cwareIDs").split(","));
		List<String> videoIds = Arrays.asList(String.valueOf(p.get("videoIDs")).split(","));
		JsonArray known = new JsonArray();
		for (JsonElement e : packages.getAsJsonArray("packages")) {
			JsonObject pack = e.getAsJsonObject();
			if (!cwareIds.contains(pack.get("cwareID").getAsString())) {
				continue;
			}
			for (JsonElement v : pack.getAsJsonArray("videos")) {
				JsonObject video = v.getAsJsonObject();
				if (videoIds.contains(video.get("videoID").getAsString())) {
					JsonObject item = video.deepCopy();
					for (String key : new String[] {"cwareID", "cwID", "cwareName", "courseID"}) {
						item.add(key, pack.get(key));
					}
					item.addProperty("url", s.absolute(video.get("url").getAsString()));
					known.add(item);
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("cwares", known);
		return reply.toString();
	}

	private String cwareFile(Map<String, String> p) {
		String uid = p.get("userID");
		String cwId = p.get("cwID");
		JsonObject user = s.userById(uid);
		if (user == null || cwId == null || !s.signedWith(p, uid + cwId + p.get("time"))) {
			return StandInServer.code(false);
		}
		for (JsonElement e : s.data.getAsJsonArray("courses")) {
			JsonObject course = e.getAsJsonObject();
			for (JsonElement w : course.getAsJsonArray("cwares")) {
				if (cwId.equals(w.getAsJsonObject().get("cwID").getAsString())
						&& user.getAsJsonArray("courses").contains(course.get("courseID"))) {
					JsonObject reply = new JsonObject();
					reply.addProperty("code", "1");
					reply.addProperty("file", StandInServer.md5(uid + cwId));
					return reply.toString();
				}
			}
		}
		return StandInServer.code(false);
	}

	private boolean statSigned(Map<String, String> p) {
		return p.get("Pkey") != null && p.get("Pkey").equals(StandInServer.md5("YOUR_STAT_SECRET" + p.get("Ptime")))
				&& StandInServer.notEmpty(p, "id");
	}
}
