package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (StandInServer), which cannot be had.
 * Study report endpoints, from report.json: the exam records of the course's students (scores,
 * right/wrong/undone, knowledge points), their listening minutes plus the study actions the player uploaded
 * (uploadStudyAction.shtm), and the chapter units of each course ware with each user's unit records.
 */
final class ReportArea {
	private static final int WEEKS = 6;
	private final StandInServer s;
	private final JsonObject report;

	private ReportArea(StandInServer s) throws IOException {
		this.s = s;
		this.report = StandInServer.load("report.json");
	}

	static void register(StandInServer s) throws IOException {
		ReportArea a = new ReportArea(s);
		s.endpoints.put("getCourseReport.shtm", a::courseReport);
		s.endpoints.put("getStudyReport.shtm", a::studyReport);
	}

	/**
	 * uid, courseID: {code, score (percent of the points scored), beat (percent of the other students with a
	 * lower score), papers, questions, right, wrong, undone, minutes, mastered, unmastered (knowledge points
	 * always / not always answered right), weeks: [{week (Sunday, yyyy-MM-dd), mine, average (minutes)}]}; any uid
	 * with exam or listening records of the course (classmates too, who are no login users), else {code 0}
	 */
	private String courseReport(Map<String, String> p) {
		String uid = p.get("uid"), courseId = p.get("courseID");
		if (courseId == null) {
			return StandInServer.code(false);
		}
		Map<String, double[]> scores = new HashMap<String, double[]>();
		Map<String, Boolean> points = new HashMap<String, Boolean>();
		int papers = 0, right = 0, wrong = 0, undone = 0;
		for (JsonElement e : report.getAsJsonArray("examRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (!courseId.equals(r.get("courseID").getAsString())) {
				continue;
			}
			String who = r.get("uid").getAsString();
			double[] sum = scores.computeIfAbsent(who, k -> new double[2]);
			sum[0] += r.get("score").getAsDouble();
			sum[1] += r.get("total").getAsDouble();
			if (who.equals(uid)) {
				papers++;
				right += r.get("right").getAsInt();
				wrong += r.get("wrong").getAsInt();
				undone += r.get("undone").getAsInt();
				for (Map.Entry<String, JsonElement> point : r.getAsJsonObject("points").entrySet()) {
					points.merge(point.getKey(), point.getValue().getAsBoolean(), Boolean::logicalAnd);
				}
			}
		}
		double score = percent(scores.get(uid));
		int others = 0, lower = 0;
		for (Map.Entry<String, double[]> e : scores.entrySet()) {
			if (!e.getKey().equals(uid)) {
				others++;
				lower += percent(e.getValue()) < score ? 1 : 0;
			}
		}
		int mastered = 0;
		for (boolean m : points.values()) {
			mastered += m ? 1 : 0;
		}
		// minutes per student per week (Sunday) of this course
		Map<String, Map<LocalDate, Double>> minutes = new HashMap<String, Map<LocalDate, Double>>();
		LocalDate today = LocalDate.now();
		for (JsonElement e : report.getAsJsonArray("listening")) {
			JsonObject r = e.getAsJsonObject();
			if (courseId.equals(r.get("courseID").getAsString())) {
				add(minutes, r.get("uid").getAsString(), today.minusDays(r.get("daysAgo").getAsLong()),
						r.get("minutes").getAsDouble());
			}
		}
		for (Map<String, String> sent : s.received("uploadStudyAction.shtm")) {
			try {
				for (JsonElement e : JsonParser.parseString(sent.get("actions")).getAsJsonArray()) {
					JsonObject r = e.getAsJsonObject();
					if (courseId.equals(courseOf(r.get("cwareID").getAsString())) && r.has("staySeconds")) {
						String start = r.has("startTime") ? r.get("startTime").getAsString() : "";
						LocalDate day = start.matches("\\d{4}-\\d{2}-\\d{2}.*") ? LocalDate.parse(start.substring(0, 10)) : today;
						add(minutes, r.get("uid").getAsString(), day, r.get("staySeconds").getAsDouble() / 60);
					}
				}
			} catch (RuntimeException ignored) {
				// a malformed upload was refused by its own endpoint
			}
		}
		if (!scores.containsKey(uid) && !minutes.containsKey(uid)) {
			return StandInServer.code(false);
		}
		JsonArray weeks = new JsonArray();
		double mineTotal = 0;
		for (int i = WEEKS - 1; i >= 0; i--) {
			LocalDate week = sunday(today).minusWeeks(i);
			double mine = 0, all = 0;
			int students = 0;
			for (Map.Entry<String, Map<LocalDate, Double>> e : minutes.entrySet()) {
				Double m = e.getValue().get(week);
				if (m != null) {
					students++;
					all += m;
					mine += e.getKey().equals(uid) ? m : 0;
				}
			}
			mineTotal += mine;
			JsonObject w = new JsonObject();
			w.addProperty("week", week.toString());
			w.addProperty("mine", Math.round(mine));
			w.addProperty("average", students == 0 ? 0 : Math.round(all / students));
			weeks.add(w);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.addProperty("score", Math.round(score * 10) / 10.0);
		reply.addProperty("beat", others == 0 ? 0 : lower * 100 / others);
		reply.addProperty("papers", papers);
		reply.addProperty("questions", right + wrong + undone);
		reply.addProperty("right", right);
		reply.addProperty("wrong", wrong);
		reply.addProperty("undone", undone);
		reply.addProperty("minutes", Math.round(mineTotal));
		reply.addProperty("mastered", mastered);
		reply.addProperty("unmastered", points.size() - mastered);
		reply.add("weeks", weeks);
		return reply.toString();
	}

	/**
	 * uid, cwID, cwareID: {assessmentTotalScore, chapterReportList: [{outChapterID, smallListID, smallListName,
	 * learnProgress, learnSelfScore, learnScore, chapterSelfScore, chapterScore}]}; the list is empty when the
	 * user has no unit record in this course ware.
	 */
	private String studyReport(Map<String, String> p) {
		String uid = p.get("uid"), cwareId = p.get("cwareID");
		if (s.userById(uid) == null) {
			return "";
		}
		JsonArray list = new JsonArray();
		double total = 0;
		JsonElement units = cwareId == null ? null : report.getAsJsonObject("units").get(cwareId);
		for (JsonElement e : units == null ? new JsonArray() : units.getAsJsonArray()) {
			JsonObject unit = e.getAsJsonObject();
			for (JsonElement r : report.getAsJsonArray("unitRecords")) {
				JsonObject rec = r.getAsJsonObject();
				if (uid.equals(rec.get("uid").getAsString()) && cwareId.equals(rec.get("cwareID").getAsString())
						&& unit.get("outChapterID").equals(rec.get("outChapterID"))) {
					JsonObject item = unit.deepCopy();
					item.add("learnProgress", rec.get("learnProgress"));
					item.add("learnSelfScore", rec.get("learnSelfScore"));
					item.add("chapterSelfScore", rec.get("chapterSelfScore"));
					total += rec.get("chapterSelfScore").getAsDouble();
					list.add(item);
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("assessmentTotalScore", total);
		reply.add("chapterReportList", list);
		return reply.toString();
	}

	private static double percent(double[] sum) {
		return sum == null || sum[1] == 0 ? 0 : sum[0] * 100 / sum[1];
	}

	private static LocalDate sunday(LocalDate day) {
		return day.minusDays(day.getDayOfWeek().getValue() % 7);
	}

	private static void add(Map<String, Map<LocalDate, Double>> minutes, String uid, LocalDate day, double m) {
		minutes.computeIfAbsent(uid, k -> new HashMap<LocalDate, Double>()).merge(sunday(day), m, Double::sum);
	}

	private String courseOf(String cwareId) {
		for (JsonElement c : s.data.getAsJsonArray("courses")) {
			for (JsonElement w : c.getAsJsonObject().getAsJsonArray("cwares")) {
				if (cwareId.equals(w.getAsJsonObject().get("cwareID").getAsString())) {
					return c.getAsJsonObject().get("courseID").getAsString();
				}
			}
		}
		return null;
	}
}
