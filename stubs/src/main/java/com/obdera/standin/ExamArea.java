package com.obdera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's servers (StandInServer), which cannot be had.
 * Exam endpoints: papers of a centre, their parts, a paper's questions, favourites and the error
 * book of each user. Papers and questions come from exam.json; favourites and errors live in this object.
 */
final class ExamArea {
	private final StandInServer s;
	private final JsonObject exam;
	/** uid -> question ids */
	private final Map<String, Set<String>> favorites = new LinkedHashMap<String, Set<String>>();
	private final Map<String, Set<String>> errors = new LinkedHashMap<String, Set<String>>();

	private ExamArea(StandInServer s) throws IOException {
		this.s = s;
		this.exam = StandInServer.load("exam.json");
	}

	static void register(StandInServer s) throws IOException {
		ExamArea a = new ExamArea(s);
		s.endpoints.put("getPaper.shtm", a::papers);
		s.endpoints.put("getPaperPart.shtm", a::parts);
		s.endpoints.put("getPaperQuestionAllInfos.shtm", a::questions);
		s.endpoints.put("saveFavQuestions.shtm", p -> a.mark(p, a.favorites, true));
		s.endpoints.put("deleteFavQuestions.shtm", p -> a.mark(p, a.favorites, false));
		s.endpoints.put("saveErrorQuestions.shtm", a::saveErrors);
		s.endpoints.put("taskExam.shtm", a::homework);
		s.endpoints.put("getQuestionDetail.shtm", a::detail);
		s.endpoints.put("loginExam.shtm", a::mockExamLogin);
		s.endpoints.put("getMyErrorQuestions.shtm", p -> a.overview(p, a.errors));
		s.endpoints.put("getMyFavorite.shtm", p -> a.overview(p, a.favorites));
		s.endpoints.put("getMyErrorQuesBySiteCourse.shtm", p -> a.mine(p, a.errors));
		s.endpoints.put("getMyErrorQuesByPoint.shtm", p -> a.mine(p, a.errors));
		s.endpoints.put("getQuestionBySiteCourseId.shtm", p -> a.mine(p, a.favorites));
		s.endpoints.put("getQuestionByPointId.shtm", p -> a.mine(p, a.favorites));
		s.endpoints.put("saveHomeWorkQues.shtm", a::saveHomework);
	}

	/** centerID + time signed; the centre's papers */
	private String papers(Map<String, String> p) {
		if (!s.signedWith(p, p.get("centerID") + p.get("time"))) {
			return StandInServer.code(false);
		}
		JsonArray papers = exam.getAsJsonObject("papers").getAsJsonArray(p.get("centerID"));
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("papers", papers == null ? new JsonArray() : papers);
		return reply.toString();
	}

	/** time signed; the parts of every paper of the centre */
	private String parts(Map<String, String> p) {
		if (!s.signedWith(p, p.get("time"))) {
			return StandInServer.code(false);
		}
		JsonArray parts = new JsonArray();
		JsonArray papers = exam.getAsJsonObject("papers").getAsJsonArray(p.get("centerID"));
		for (int i = 0; papers != null && i < papers.size(); i++) {
			String view = papers.get(i).getAsJsonObject().get("paperViewID").getAsString();
			JsonArray list = exam.getAsJsonObject("parts").getAsJsonArray(view);
			for (int j = 0; list != null && j < list.size(); j++) {
				JsonObject part = list.get(j).getAsJsonObject().deepCopy();
				part.addProperty("paperViewID", view);
				parts.add(part);
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("parts", parts);
		return reply.toString();
	}

	/** paperViewID + time signed; the paper's questions */
	private String questions(Map<String, String> p) {
		JsonArray list = exam.getAsJsonObject("questions").getAsJsonArray(String.valueOf(p.get("paperViewID")));
		if (!s.signedWith(p, p.get("paperViewID") + p.get("time")) || list == null) {
			return StandInServer.code(false);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.addProperty("paperViewID", p.get("paperViewID"));
		reply.add("questions", list);
		return reply.toString();
	}

	/** smallListID + innerCwareID + "1" + version + time signed; the homework of a section of a course ware */
	private String homework(Map<String, String> p) {
		JsonObject chapter = exam.getAsJsonObject("chapters").getAsJsonObject(String.valueOf(p.get("smallListID")));
		if (!s.signedWith(p, p.get("smallListID") + p.get("innerCwareID") + "1" + p.get("version") + p.get("time"))
				|| chapter == null || !chapter.get("cwareID").getAsString().equals(p.get("innerCwareID"))) {
			return StandInServer.code(false);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("chapter", chapter.get("chapter"));
		reply.add("questions", chapter.get("questions"));
		return reply.toString();
	}

	/** userID + chapterID + "1" + version + time signed; quesInfos = {"answers":[...]} of a known chapter */
	private String saveHomework(Map<String, String> p) {
		if (!signedVersion(p) || !StandInServer.notEmpty(p, "quesInfos")) {
			return StandInServer.code(false);
		}
		for (Map.Entry<String, JsonElement> e : exam.getAsJsonObject("chapters").entrySet()) {
			JsonObject chapter = e.getValue().getAsJsonObject().getAsJsonObject("chapter");
			if (chapter.get("chapterID").getAsString().equals(p.get("chapterID"))) {
				JsonArray answers = JsonParser.parseString(p.get("quesInfos")).getAsJsonObject().getAsJsonArray("answers");
				return StandInServer.code(answers != null && answers.size() > 0);
			}
		}
		return StandInServer.code(false);
	}

	private boolean signedVersion(Map<String, String> p) {
		return s.signedWith(p, p.get("userID") + p.get("chapterID") + "1" + p.get("version") + p.get("time"))
				&& s.userById(p.get("userID")) != null;
	}

	/** userID + time signed; one question with how many users have it in their error book */
	private String detail(Map<String, String> p) {
		JsonObject q = question(p.get("questionID"));
		if (!s.signedWith(p, p.get("userID") + p.get("time")) || q == null) {
			return StandInServer.code(false);
		}
		int wrong = 0;
		synchronized (errors) {
			for (Set<String> set : errors.values()) {
				wrong += set.contains(p.get("questionID")) ? 1 : 0;
			}
		}
		JsonObject question = q.deepCopy();
		question.addProperty("errorCount", wrong);
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("question", question);
		return reply.toString();
	}

	/**
	 * userID + time signed; the user's errors or favourites among the questions of the site course (the
	 * papers of its centres), of one knowledge point when pointID is given, paged by pageIndex/pageSize
	 */
	private String mine(Map<String, String> p, Map<String, Set<String>> sets) {
		if (!signedUser(p)) {
			return StandInServer.code(false);
		}
		Set<String> ids;
		synchronized (sets) {
			ids = sets.containsKey(p.get("userID")) ? new LinkedHashSet<String>(sets.get(p.get("userID")))
					: new LinkedHashSet<String>();
		}
		JsonArray all = new JsonArray();
		for (JsonElement c : s.data.getAsJsonArray("examCenters")) {
			JsonObject centre = c.getAsJsonObject();
			JsonArray papers = exam.getAsJsonObject("papers").getAsJsonArray(centre.get("centerID").getAsString());
			if (papers == null || !centre.has("siteCourseID")
					|| !centre.get("siteCourseID").getAsString().equals(p.get("siteCourseID"))) {
				continue;
			}
			for (JsonElement paper : papers) {
				String view = paper.getAsJsonObject().get("paperViewID").getAsString();
				for (JsonElement q : exam.getAsJsonObject("questions").getAsJsonArray(view)) {
					JsonObject question = q.getAsJsonObject();
					if (ids.contains(question.get("questionID").getAsString()) && (!StandInServer.notEmpty(p, "pointID")
							|| question.get("pointID").getAsString().equals(p.get("pointID")))) {
						all.add(question);
					}
				}
			}
		}
		int size = Integer.parseInt(p.get("pageSize"));
		int from = Integer.parseInt(p.get("pageIndex")) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			page.add(all.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.addProperty("total", all.size());
		reply.add("questions", page);
		return reply.toString();
	}

	/** The web mock exam: userID + eduSubjectID + "1" + version + time signed; a page naming the user */
	private String mockExamLogin(Map<String, String> p) {
		JsonObject user = s.userById(p.get("userID"));
		if (!s.signedWith(p, p.get("userID") + p.get("eduSubjectID") + "1" + p.get("version") + p.get("time"))
				|| user == null) {
			return "<html><body>登录失败</body></html>";
		}
		return "<html><body><h3>机考系统</h3><p>" + user.get("realname").getAsString() + "，科目 " + p.get("eduSubjectID")
				+ "</p><button onclick=\"exam.close()\">退出</button></body></html>";
	}

	/**
	 * userID + time signed; the user's errors or favourites counted per subject and site course (of the
	 * centres whose papers hold them), only the subject subjectID when given
	 */
	private String overview(Map<String, String> p, Map<String, Set<String>> sets) {
		if (!signedUser(p)) {
			return StandInServer.code(false);
		}
		Set<String> ids;
		synchronized (sets) {
			ids = sets.containsKey(p.get("userID")) ? new LinkedHashSet<String>(sets.get(p.get("userID")))
					: new LinkedHashSet<String>();
		}
		Map<String, JsonObject> subjects = new LinkedHashMap<String, JsonObject>();
		for (JsonElement c : s.data.getAsJsonArray("examCenters")) {
			JsonObject centre = c.getAsJsonObject();
			String subject = centre.get("subjectID").getAsString();
			JsonArray papers = exam.getAsJsonObject("papers").getAsJsonArray(centre.get("centerID").getAsString());
			if (papers == null || !centre.has("siteCourseID")
					|| (StandInServer.notEmpty(p, "subjectID") && !subject.equals(p.get("subjectID")))) {
				continue;
			}
			int count = 0;
			for (JsonElement paper : papers) {
				for (JsonElement q : exam.getAsJsonObject("questions")
						.getAsJsonArray(paper.getAsJsonObject().get("paperViewID").getAsString())) {
					count += ids.contains(q.getAsJsonObject().get("questionID").getAsString()) ? 1 : 0;
				}
			}
			if (count == 0) {
				continue;
			}
			JsonObject item = subjects.get(subject);
			if (item == null) {
				item = new JsonObject();
				item.addProperty("subjectID", subject);
				item.addProperty("subjectName", exam.getAsJsonObject("subjects").get(subject).getAsString());
				item.add("courses", new JsonArray());
				subjects.put(subject, item);
			}
			String siteCourse = centre.get("siteCourseID").getAsString();
			JsonObject course = null;
			for (JsonElement e : item.getAsJsonArray("courses")) {
				if (e.getAsJsonObject().get("siteCourseID").getAsString().equals(siteCourse)) {
					course = e.getAsJsonObject();
				}
			}
			if (course == null) {
				course = new JsonObject();
				course.addProperty("siteCourseID", siteCourse);
				course.addProperty("courseName", courseName(centre.get("courseID").getAsString()));
				course.addProperty("count", 0);
				item.getAsJsonArray("courses").add(course);
			}
			course.addProperty("count", course.get("count").getAsInt() + count);
		}
		JsonArray list = new JsonArray();
		for (JsonObject o : subjects.values()) {
			list.add(o);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.add("subjects", list);
		return reply.toString();
	}

	private String courseName(String courseId) {
		for (JsonElement c : s.data.getAsJsonArray("courses")) {
			if (c.getAsJsonObject().get("courseID").getAsString().equals(courseId)) {
				return c.getAsJsonObject().get("courseName").getAsString();
			}
		}
		return courseId;
	}

	/** A question of exam.json, or null. */
	JsonObject question(String id) {
		for (Map.Entry<String, JsonElement> e : exam.getAsJsonObject("questions").entrySet()) {
			for (JsonElement q : e.getValue().getAsJsonArray()) {
				if (q.getAsJsonObject().get("questionID").getAsString().equals(id)) {
					return q.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private boolean signedUser(Map<String, String> p) {
		return s.signedWith(p, p.get("userID") + p.get("time")) && s.userById(p.get("userID")) != null;
	}

	/** userID + time signed; adds or removes a known question in the user's set */
	private String mark(Map<String, String> p, Map<String, Set<String>> sets, boolean add) {
		if (!signedUser(p) || question(p.get("questionID")) == null) {
			return StandInServer.code(false);
		}
		synchronized (sets) {
			Set<String> set = sets.get(p.get("userID"));
			if (set == null) {
				sets.put(p.get("userID"), set = new LinkedHashSet<String>());
			}
			if (add) {
				set.add(p.get("questionID"));
			} else if (!set.remove(p.get("questionID"))) {
				return StandInServer.code(false);
			}
		}
		return StandInServer.code(true);
	}

	/** errors = {errors:[{questionID, userAnswer, rightAnswer}]}; keeps the ids of known questions */
	private String saveErrors(Map<String, String> p) {
		if (!signedUser(p) || !StandInServer.notEmpty(p, "errors")) {
			return StandInServer.code(false);
		}
		JsonArray list = JsonParser.parseString(p.get("errors")).getAsJsonObject().getAsJsonArray("errors");
		synchronized (errors) {
			Set<String> set = errors.get(p.get("userID"));
			if (set == null) {
				errors.put(p.get("userID"), set = new LinkedHashSet<String>());
			}
			for (JsonElement e : list) {
				String id = e.getAsJsonObject().get("questionID").getAsString();
				if (question(id) != null) {
					set.add(id);
				}
			}
		}
		return StandInServer.code(true);
	}
}
