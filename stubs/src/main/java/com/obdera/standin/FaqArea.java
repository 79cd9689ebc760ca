package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (StandInServer), which cannot be had.
 * FAQ, daily practice and shake-question endpoints. Questions of each subject come from
 * faq.json; a user's subjects are those of the courses data.json says they bought.
 */
final class FaqArea {
	private final StandInServer s;
	private final JsonObject faq;
	/** uid -> subject -> the days practised (date, answer, state 0 wrong / 1 right / 2 done), seeded from faq.json */
	private final JsonObject dayRecords;
	/** uid -> question ids the user deleted */
	private final Map<String, java.util.Set<String>> deleted = new java.util.HashMap<String, java.util.Set<String>>();

	private FaqArea(StandInServer s) throws IOException {
		this.s = s;
		this.faq = StandInServer.load("faq.json");
		this.dayRecords = faq.getAsJsonObject("dayTestRecords").deepCopy();
	}

	static void register(StandInServer s) throws IOException {
		FaqArea a = new FaqArea(s);
		s.endpoints.put("getMySubjects.shtm", a::mySubjects);
		s.endpoints.put("shakeQuestion.shtm", a::shakeQuestion);
		s.endpoints.put("shakeAnswer.shtm", a::shakeAnswer);
		s.endpoints.put("getDayTest.shtm", a::dayTest);
		s.endpoints.put("saveDayTest.shtm", a::saveDayTest);
		s.endpoints.put("getDayTestCalendar.shtm", a::dayTestCalendar);
		s.endpoints.put("getMyFaqList.shtm", a::myFaqList);
		s.endpoints.put("deleteFaq.shtm", a::deleteFaq);
		s.endpoints.put("getFaqCourses.shtm", a::faqCourses);
		s.endpoints.put("getFaqCategories.shtm", p -> a.listOf("categories", "courseID", p.get("courseID"), "categories"));
		s.endpoints.put("getFaqChapters.shtm", a::chapters);
		s.endpoints.put("getFaqAnswers.shtm", a::answers);
		s.endpoints.put("getEssenceChapters.shtm", a::essenceChapters);
		s.endpoints.put("getEssence.shtm", a::essence);
		s.endpoints.put("getRelatedFaq.shtm", p -> a.listOf("related", "QNo", p.get("QNo"), "list"));
	}

	/** uid, sid (one the server gave it): the subjects of the user's bought courses */
	private String mySubjects(Map<String, String> p) {
		JsonObject user = s.userById(p.get("uid"));
		if (user == null || !s.sessionOk(p.get("uid"), p.get("sid"))) {
			return StandInServer.code(false);
		}
		return s.coursesIn(user.getAsJsonArray("courses"), "subjects", "subjectID", "subjectName=courseName");
	}

	/** The question of the given id, in any subject; null if none. */
	private JsonObject question(String qid) {
		for (Map.Entry<String, JsonElement> subject : faq.getAsJsonObject("questions").entrySet()) {
			for (JsonElement e : subject.getValue().getAsJsonArray()) {
				if (e.getAsJsonObject().get("questionID").getAsString().equals(qid)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** qid = a subject id: one of its questions at random, without its answer */
	private String shakeQuestion(Map<String, String> p) {
		JsonElement list = faq.getAsJsonObject("questions").get(p.get("qid") == null ? "" : p.get("qid"));
		if (list == null || list.getAsJsonArray().size() == 0) {
			return StandInServer.code(false);
		}
		JsonArray questions = list.getAsJsonArray();
		JsonObject q = questions.get(new java.util.Random().nextInt(questions.size())).getAsJsonObject().deepCopy();
		q.remove("rightAnswer");
		q.remove("analysis");
		return StandInServer.reply("question", q);
	}

	/** uid, qid, answer: whether it is right, the right answer and the analysis; a right answer earns coins */
	private String shakeAnswer(Map<String, String> p) {
		JsonObject q = question(p.get("qid"));
		if (s.userById(p.get("uid")) == null || q == null || !StandInServer.notEmpty(p, "answer")) {
			return "{\"code\":0,\"msg\":\"请先登录\"}";
		}
		boolean right = q.get("rightAnswer").getAsString().equals(p.get("answer"));
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty("isRight", right ? 1 : 0);
		reply.add("rightAnswer", q.get("rightAnswer"));
		reply.add("analysis", q.get("analysis"));
		reply.addProperty("coin", right ? 5 : 0);
		return reply.toString();
	}

	/** The question of a subject for a day: the subject's questions in turn, one a day. */
	private JsonObject questionOfDay(String subjectId, String date) {
		JsonElement list = faq.getAsJsonObject("questions").get(subjectId == null ? "" : subjectId);
		if (list == null || list.getAsJsonArray().size() == 0 || date == null) {
			return null;
		}
		try {
			long day = java.time.LocalDate.parse(date).toEpochDay();
			return list.getAsJsonArray().get((int) (day % list.getAsJsonArray().size())).getAsJsonObject();
		} catch (java.time.format.DateTimeParseException e) {
			return null;
		}
	}

	private synchronized JsonArray records(String uid, String subjectId) {
		if (!dayRecords.has(uid)) {
			dayRecords.add(uid, new JsonObject());
		}
		JsonObject user = dayRecords.getAsJsonObject(uid);
		if (!user.has(subjectId)) {
			user.add(subjectId, new JsonArray());
		}
		return user.getAsJsonArray(subjectId);
	}

	private JsonObject record(String uid, String subjectId, String date) {
		for (JsonElement e : records(uid, subjectId)) {
			if (e.getAsJsonObject().get("date").getAsString().equals(date)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** subjectID, uid, date: the day's question without its answer; "done" if the user answered it */
	private String dayTest(Map<String, String> p) {
		JsonObject q = questionOfDay(p.get("subjectID"), p.get("date"));
		if (s.userById(p.get("uid")) == null || q == null) {
			return StandInServer.code(false);
		}
		JsonObject question = q.deepCopy();
		question.remove("rightAnswer");
		question.remove("analysis");
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.add("question", question);
		JsonObject done = record(p.get("uid"), p.get("subjectID"), p.get("date"));
		if (done != null && done.get("state").getAsInt() != 2) {
			JsonObject result = new JsonObject();
			result.add("answer", done.get("answer"));
			result.addProperty("isRight", done.get("state").getAsInt());
			result.add("rightAnswer", q.get("rightAnswer"));
			result.add("analysis", q.get("analysis"));
			reply.add("done", result);
		}
		return reply.toString();
	}

	/** subjectID, uid, date, qid, answer: marks the day right or wrong */
	private String saveDayTest(Map<String, String> p) {
		JsonObject q = questionOfDay(p.get("subjectID"), p.get("date"));
		if (s.userById(p.get("uid")) == null || q == null || !q.get("questionID").getAsString().equals(p.get("qid"))
				|| !StandInServer.notEmpty(p, "answer")) {
			return "{\"code\":0,\"msg\":\"提交失败\"}";
		}
		boolean right = q.get("rightAnswer").getAsString().equals(p.get("answer"));
		synchronized (this) {
			JsonObject done = record(p.get("uid"), p.get("subjectID"), p.get("date"));
			if (done == null) {
				done = new JsonObject();
				done.addProperty("date", p.get("date"));
				records(p.get("uid"), p.get("subjectID")).add(done);
			}
			done.addProperty("answer", p.get("answer"));
			done.addProperty("state", right ? 1 : 0);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty("isRight", right ? 1 : 0);
		reply.add("rightAnswer", q.get("rightAnswer"));
		reply.add("analysis", q.get("analysis"));
		return reply.toString();
	}

	/** subjectID, uid, startDate, endDate: the days practised in the range with their state */
	private String dayTestCalendar(Map<String, String> p) {
		if (s.userById(p.get("uid")) == null || !StandInServer.notEmpty(p, "startDate")
				|| !StandInServer.notEmpty(p, "endDate")) {
			return StandInServer.code(false);
		}
		JsonArray days = new JsonArray();
		synchronized (this) {
			for (JsonElement e : records(p.get("uid"), p.get("subjectID") == null ? "" : p.get("subjectID"))) {
				String date = e.getAsJsonObject().get("date").getAsString();
				if (date.compareTo(p.get("startDate")) >= 0 && date.compareTo(p.get("endDate")) <= 0) {
					JsonObject day = new JsonObject();
					day.addProperty("date", date);
					day.add("state", e.getAsJsonObject().get("state"));
					days.add(day);
				}
			}
		}
		return StandInServer.reply("days", days);
	}

	/** The user's threads without deleted questions (threads left empty are dropped), newest first. */
	private synchronized JsonArray threads(String uid) {
		JsonArray all = faq.getAsJsonObject("myQuestions").getAsJsonArray(uid);
		JsonArray kept = new JsonArray();
		java.util.Set<String> gone = deleted.containsKey(uid) ? deleted.get(uid) : java.util.Collections.<String>emptySet();
		for (JsonElement e : all == null ? new JsonArray() : all) {
			JsonObject thread = e.getAsJsonObject().deepCopy();
			JsonArray items = new JsonArray();
			for (JsonElement q : thread.getAsJsonArray("items")) {
				if (!gone.contains(q.getAsJsonObject().get("questionID").getAsString())) {
					items.add(q);
				}
			}
			if (items.size() > 0) {
				thread.add("items", items);
				kept.add(thread);
			}
		}
		return kept;
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** uid, sid (one the server gave it), start, count: a page of the user's questions */
	private String myFaqList(Map<String, String> p) {
		if (s.userById(p.get("uid")) == null || !s.sessionOk(p.get("uid"), p.get("sid"))) {
			return StandInServer.code(false);
		}
		JsonArray all = threads(p.get("uid"));
		int start = Math.max(0, number(p.get("start"), 0));
		int count = Math.max(0, number(p.get("count"), 30));
		JsonArray page = new JsonArray();
		for (int i = start; i < all.size() && i < start + count; i++) {
			page.add(all.get(i));
		}
		return StandInServer.reply("list", page);
	}

	/** uid, sid (one the server gave it), questionID: deletes one of the user's own questions */
	private synchronized String deleteFaq(Map<String, String> p) {
		String uid = p.get("uid");
		String id = p.get("questionID");
		boolean found = false;
		for (JsonElement e : s.sessionOk(uid, p.get("sid")) ? threads(uid) : new JsonArray()) {
			for (JsonElement q : e.getAsJsonObject().getAsJsonArray("items")) {
				found |= q.getAsJsonObject().get("questionID").getAsString().equals(id);
			}
		}
		if (found) {
			if (!deleted.containsKey(uid)) {
				deleted.put(uid, new java.util.HashSet<String>());
			}
			deleted.get(uid).add(id);
		}
		return StandInServer.code(found);
	}

	/** uid, sid (one the server gave it): the courses the user bought, which they may ask about */
	private String faqCourses(Map<String, String> p) {
		JsonObject user = s.userById(p.get("uid"));
		if (user == null || !s.sessionOk(p.get("uid"), p.get("sid"))) {
			return StandInServer.code(false);
		}
		return s.coursesIn(user.getAsJsonArray("courses"), "courses", "courseID", "courseName");
	}

	/** The list faq.json keeps under table/key, with the key echoed back; code 0 if there is none. */
	private String listOf(String table, String keyName, String key, String replyName) {
		JsonElement list = key == null ? null : faq.getAsJsonObject(table).get(key);
		if (list == null) {
			return StandInServer.code(false);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty(keyName, key);
		reply.add(replyName, list);
		return reply.toString();
	}

	/** categoryID: the source options and the chapters of a category */
	private String chapters(Map<String, String> p) {
		JsonElement entry = p.get("categoryID") == null ? null : faq.getAsJsonObject("chapters").get(p.get("categoryID"));
		if (entry == null) {
			return StandInServer.code(false);
		}
		JsonObject reply = entry.getAsJsonObject().deepCopy();
		reply.addProperty("code", 1);
		return reply.toString();
	}

	/** questionID: the questions and answers of the thread holding it, in any user's list */
	private String answers(Map<String, String> p) {
		for (Map.Entry<String, JsonElement> user : faq.getAsJsonObject("myQuestions").entrySet()) {
			for (JsonElement e : threads(user.getKey())) {
				JsonArray items = e.getAsJsonObject().getAsJsonArray("items");
				for (JsonElement q : items) {
					if (q.getAsJsonObject().get("questionID").getAsString().equals(p.get("questionID"))) {
						return StandInServer.reply("list", items);
					}
				}
			}
		}
		return StandInServer.code(false);
	}

	/** The featured chapters of a subject (by id or name); null if none. */
	private JsonArray essenceOf(String subjectId, String subjectName) {
		for (JsonElement e : faq.getAsJsonArray("essence")) {
			JsonObject subject = e.getAsJsonObject();
			if (subject.get("subjectID").getAsString().equals(subjectId)
					|| subject.get("subjectName").getAsString().equals(subjectName)) {
				return subject.getAsJsonArray("chapters");
			}
		}
		return null;
	}

	/** subjectID: the chapters that have featured questions */
	private String essenceChapters(Map<String, String> p) {
		JsonArray chapters = essenceOf(p.get("subjectID"), null);
		if (chapters == null) {
			return StandInServer.code(false);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : chapters) {
			JsonObject chapter = new JsonObject();
			chapter.add("chapterNum", e.getAsJsonObject().get("chapterNum"));
			chapter.add("chapterName", e.getAsJsonObject().get("chapterName"));
			list.add(chapter);
		}
		return StandInServer.reply("chapters", list);
	}

	/** subjectName, chapterNum, pageIndex, pageSize: a page of the chapter's featured questions */
	private String essence(Map<String, String> p) {
		JsonArray chapters = essenceOf(null, p.get("subjectName"));
		JsonArray all = null;
		for (JsonElement e : chapters == null ? new JsonArray() : chapters) {
			if (e.getAsJsonObject().get("chapterNum").getAsString().equals(p.get("chapterNum"))) {
				all = e.getAsJsonObject().getAsJsonArray("list");
			}
		}
		if (all == null) {
			return StandInServer.code(false);
		}
		int index = Math.max(0, number(p.get("pageIndex"), 0));
		int size = Math.max(1, number(p.get("pageSize"), 30));
		JsonArray page = new JsonArray();
		for (int i = index * size; i < all.size() && i < (index + 1) * size; i++) {
			page.add(all.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 1);
		reply.addProperty("pageIndex", index);
		reply.addProperty("pageSize", size);
		reply.add("list", page);
		return reply.toString();
	}
}
