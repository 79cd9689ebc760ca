package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (StandInServer), which cannot be had.
 * Background services and the speed-up SDK: push tags of a user, location upload, and the proxy
 * configuration of the FastProxy SDK (data: services.json).
 */
class ServicesArea {

	static void register(StandInServer s) {
		JsonObject services;
		try {
			services = StandInServer.load("services.json");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.endpoints.put("getPushTags.shtm", p -> pushTags(s, p));
		s.endpoints.put("uploadLocation.shtm", p -> StandInServer.code(s.userById(p.get("uid")) != null
				&& s.signedWith(p, p.get("uid") + p.get("lng") + p.get("lat") + p.get("time"))
				&& isNumber(p.get("lng")) && isNumber(p.get("lat"))));
		s.endpoints.put("getProxyConfig.shtm", p -> proxyConfig(s, services.getAsJsonObject("fastProxyApps"), p));
	}

	/** code 1 and a tag per bought course and its subject; no "tags" field when the user bought none. */
	private static String pushTags(StandInServer s, Map<String, String> p) {
		JsonObject user = s.userById(p.get("userID"));
		if (user == null || !s.signedWith(p, p.get("userID") + p.get("time"))) {
			return StandInServer.code(false);
		}
		JsonArray tags = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray("courses")) {
			JsonObject course = e.getAsJsonObject();
			if (user.getAsJsonArray("courses").contains(course.get("courseID"))) {
				tags.add("course_" + course.get("courseID").getAsString());
				tags.add("subject_" + course.get("subjectID").getAsString());
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		if (tags.size() > 0) {
			reply.add("tags", tags);
		}
		return reply.toString();
	}

	/** code 1 with the app's proxies and settings; code 0 for an unknown app or key, or a bad signature. */
	private static String proxyConfig(StandInServer s, JsonObject apps, Map<String, String> p) {
		JsonObject app = p.get("appid") == null || !apps.has(p.get("appid")) ? null : apps.getAsJsonObject(p.get("appid"));
		JsonObject reply = new JsonObject();
		if (app == null || !app.get("appKey").getAsString().equals(p.get("appkey"))
				|| !s.signedWith(p, p.get("appid") + p.get("appkey") + p.get("time"))) {
			reply.addProperty("code", "0");
			reply.addProperty("msg", "unknown app");
			return reply.toString();
		}
		reply.addProperty("code", "1");
		reply.addProperty("msg", "ok");
		reply.addProperty("devid", StandInServer.md5(p.get("appid") + p.get("model") + p.get("vendor")).substring(0, 12));
		reply.add("refresh", app.get("refresh"));
		reply.add("secret", app.get("secret"));
		reply.add("proxies", app.get("proxies"));
		reply.add("settings", app.get("settings"));
		return reply.toString();
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
