package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (StandInServer), which cannot be had.
 * Settings and help: the apps recommended to the users of an app, the help pages (FAQ, usage guide) and
 * the network check page that also records the client's check (data: settings.json). Feedback and the update info are the statistics
 * endpoints of StandInServer.
 */
class SettingsArea {

	static void register(StandInServer s) {
		JsonObject settings;
		try {
			settings = StandInServer.load("settings.json");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.endpoints.put("getRecommendApps.shtm", p -> recommendApps(s, settings.getAsJsonArray("recommendApps"), p));
		s.endpoints.put("log.shtm", p -> networkCheck(s, p));
		for (Map.Entry<String, JsonElement> page : settings.getAsJsonObject("pages").entrySet()) {
			s.endpoints.put(page.getKey(), p -> helpPage(page.getValue().getAsJsonObject()));
		}
	}

	/** code 1 with the recommended apps other than the asking one; code 0 for an unknown app key. */
	private static String recommendApps(StandInServer s, JsonArray all, Map<String, String> p) {
		if (s.app(p.get("appkey")) == null) {
			return StandInServer.code(false);
		}
		JsonArray apps = new JsonArray();
		for (JsonElement e : all) {
			JsonObject app = e.getAsJsonObject().deepCopy();
			if (!app.get("appkey").getAsString().equals(p.get("appkey"))) {
				app.addProperty("url", s.absolute(app.get("url").getAsString()));
				apps.add(app);
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("apps", apps);
		return reply.toString();
	}

	/** The check page: what the client measured, or a refusal when the signature does not match. */
	private static String networkCheck(StandInServer s, Map<String, String> p) {
		boolean ok = s.signedWith(p, p.get("platformSource") + p.get("time") + p.get("data"));
		String body = ok ? "<p>网络正常，检测结果已记录。</p><p>" + escape(p.get("data")) + "</p>"
				: "<p>检测请求无效</p>";
		return "<html><head><meta charset=\"utf-8\"><title>网络检测</title></head><body>" + body + "</body></html>";
	}

	/** A help page (FAQ, usage guide): its title and one paragraph per item of the data file. */
	private static String helpPage(JsonObject page) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		html.append(escape(page.get("title").getAsString())).append("</title></head><body><h3>")
				.append(escape(page.get("title").getAsString())).append("</h3>");
		for (JsonElement item : page.getAsJsonArray("items")) {
			html.append("<p>").append(escape(item.getAsString())).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
