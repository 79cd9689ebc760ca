/*
 * Static helpers over the shared DatabaseHelper for the question bank. exam_paper holds each
 * user's cached paper list per bank, exam_part and exam_question hold downloaded parts and
 * questions per paper view, exam_answer holds the last submitted answer per question, and
 * exam_record holds one row per submission. Paper listings add counts from exam_answer to fill the
 * undone, right and wrong tallies, and saveSubmit writes both exam_answer and exam_record. The
 * bulk writers are static synchronized, so they take turns on the class lock; the readers are not.
 */
package com.obdera.chinalawedu.phone.exam.dao;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 题库的本地数据：试卷（按用户缓存）、试卷分区、试题、用户的答案和做题记录（表见 assets/schema.sql）
 */
public class ExamDao {

	/** 实例方法（首页“继续做题”）用同一个数据库 */
	public ExamDao(android.content.Context context) {
	}

	private static DatabaseHelper db() {
		return DatabaseHelper.getInstance();
	}

	/**
	 * Null becomes "", so lookups and inserts with a missing value still bind and match each
	 * other.
	 */
	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	// ---------------------------------------------------------------- 试卷

	/** 用新取回的试卷替换该用户在该题库下缓存的试卷 */
	public static synchronized void savePapers(String centerId, String uid, List<ExamPaper> papers) {
		// Deleting first leaves only the given papers for this user and bank. seq records the
		// given order, which getPapers and getRecordPapers sort by.
		db().execSQL("delete from exam_paper where uid = ? and centerID = ?", new Object[] { str(uid), centerId });
		int seq = 0;
		for (ExamPaper p : papers) {
			db().execSQL("insert or replace into exam_paper (uid, centerID, paperID, paperName, paperViewID, questionCount,"
					+ " subjectID, courseID, courseName, seq) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { str(uid), centerId, p.getPaperId(), p.getPaperName(), p.getPaperViewId(),
							p.getQuestionCount(), str(p.getSubjectId()), str(p.getCourseId()), str(p.getCourseName()),
							seq++ });
		}
	}

	public static boolean hasPapers(String centerId, String uid) {
		Cursor c = db().rawQuery("select count(*) from exam_paper where uid = ? and centerID = ?",
				new String[] { str(uid), str(centerId) });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/** 该用户缓存的试卷，带做题情况 */
	public static ArrayList<ExamPaper> getPapers(String centerId, String uid) {
		return queryPapers("select paperID, paperName, paperViewID, questionCount, subjectID, courseID, courseName"
				+ " from exam_paper where uid = ? and centerID = ? order by seq", new String[] { str(uid), str(centerId) },
				uid);
	}

	/** 做过（交过卷）的试卷 */
	public static ArrayList<ExamPaper> getRecordPapers(String centerId, String uid) {
		// The exists subquery keeps only papers that have at least one exam_record for the same
		// user, bank and paper view.
		return queryPapers("select paperID, paperName, paperViewID, questionCount, subjectID, courseID, courseName"
				+ " from exam_paper p where uid = ? and centerID = ? and exists (select 1 from exam_record r"
				+ " where r.uid = p.uid and r.centerID = p.centerID and r.paperViewID = p.paperViewID) order by seq",
				new String[] { str(uid), str(centerId) }, uid);
	}

	private static ArrayList<ExamPaper> queryPapers(String sql, String[] args, String uid) {
		ArrayList<ExamPaper> list = new ArrayList<ExamPaper>();
		Cursor c = db().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				// Reads columns by position, so every caller's select list must be paperID,
				// paperName, paperViewID, questionCount, subjectID, courseID, courseName in that
				// order.
				list.add(new ExamPaper(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4),
						c.getString(5), c.getString(6)));
			}
		} finally {
			c.close();
		}
		// Runs three more queries per paper after the cursor is closed. Undone is questionCount
		// minus answered rows; for example, 50 questions with 12 answered gives 38.
		for (ExamPaper p : list) {
			p.setUndoneCount(p.getQuestionCount() - countDone(uid, p.getPaperId()));
			p.setRightCount(countRight(uid, p.getPaperId()));
			p.setWrongCount(countWrong(uid, p.getPaperId()));
		}
		return list;
	}

	/**
	 * Only non-blank answers have rows, because saveSubmit skips blank ones.
	 */
	public static int countDone(String uid, int paperId) {
		return count("select count(*) from exam_answer where uid = ? and paperID = ?", uid, paperId);
	}

	public static int countRight(String uid, int paperId) {
		return count("select count(*) from exam_answer where uid = ? and paperID = ? and isRight = 1", uid, paperId);
	}

	public static int countWrong(String uid, int paperId) {
		return count("select count(*) from exam_answer where uid = ? and paperID = ? and isRight = 0", uid, paperId);
	}

	private static int count(String sql, String uid, int paperId) {
		Cursor c = db().rawQuery(sql, new String[] { str(uid), String.valueOf(paperId) });
		try {
			// An empty result counts as 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** 记下用户打开过的题库（首页“继续做题”据此找回） */
	public static void saveCenter(String uid, String subjectId, com.obdera.chinalawedu.phone.exam.entity.ExamCenter center) {
		// insert or replace overwrites an earlier row when the schema's unique keys match, so
		// opening a bank again updates its row.
		db().execSQL("insert or replace into exam_center (uid, subjectID, centerID, centerName, courseID, siteCourseID)"
				+ " values (?, ?, ?, ?, ?, ?)", new Object[] { str(uid), str(subjectId), center.getCenterId(),
				center.getCenterName(), center.getCourseId(), center.getSiteCourseId() });
	}

	/** 用户打开过的题库，没有时为 null */
	public com.obdera.chinalawedu.phone.exam.entity.ExamCenter getCenter(String uid, String centerId, String subjectId) {
		Cursor c = db().rawQuery("select centerID, centerName, courseID, siteCourseID from exam_center"
				+ " where uid = ? and centerID = ? and subjectID = ?", new String[] { str(uid), str(centerId), str(subjectId) });
		try {
			return c.moveToFirst() ? new com.obdera.chinalawedu.phone.exam.entity.ExamCenter(c.getString(0),
					c.getString(1), c.getString(2), c.getString(3)) : null;
		} finally {
			c.close();
		}
	}

	/** 题库中的一份试卷（任一用户的缓存），没有时为 null */
	public ExamPaper getPaper(String centerId, String paperViewId) {
		// Passing a null uid to queryPapers means its done, right and wrong counts are taken for
		// uid "".
		ArrayList<ExamPaper> list = queryPapers("select paperID, paperName, paperViewID, questionCount, subjectID,"
				+ " courseID, courseName from exam_paper where centerID = ? and paperViewID = ? limit 1",
				new String[] { str(centerId), str(paperViewId) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	// ---------------------------------------------------------------- 分区和试题

	/** 试卷分区：paperViewId、partId、partName 三个一组 */
	public static synchronized void saveParts(String centerId, List<String[]> parts) {
		// Each entry must hold at least three elements: {paperViewId, partId, partName}.
		for (String[] part : parts) {
			db().execSQL("insert or replace into exam_part (centerID, paperViewID, partID, partName) values (?, ?, ?, ?)",
					new Object[] { str(centerId), part[0], part[1], part[2] });
		}
	}

	/** 试题所在分区的名字，没有分区信息时为 null */
	public static String getPartName(String paperViewId, String partId) {
		Cursor c = db().rawQuery("select partName from exam_part where paperViewID = ? and partID = ?",
				new String[] { str(paperViewId), str(partId) });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 保存一份试卷的全部试题（按给出的顺序），partIds 与 questions 一一对应 */
	public static synchronized void saveQuestions(String paperViewId, List<Question> questions, List<String> partIds) {
		// Replaces the paper's questions wholesale. seq is the list index, so getQuestions returns
		// them in the same order; options are stored as JSON array text. partIds must be at least
		// as long as questions.
		db().execSQL("delete from exam_question where paperViewID = ?", new Object[] { paperViewId });
		for (int i = 0; i < questions.size(); i++) {
			Question q = questions.get(i);
			db().execSQL("insert or replace into exam_question (questionID, paperViewID, partID, seq, quesType, typeName,"
					+ " content, options, answer, analysis, score) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { q.getQuestionId(), paperViewId, str(partIds.get(i)), i, q.getQuesType(),
							q.getQuestionName(), q.getContent(), new JSONArray(q.getOptions()).toString(),
							q.getRightAnswer(), q.getAnalysis(), q.getScore() });
		}
	}

	public static boolean hasQuestions(String paperViewId) {
		Cursor c = db().rawQuery("select count(*) from exam_question where paperViewID = ?",
				new String[] { str(paperViewId) });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/** 删除一个题库下已下载的试题 */
	public static synchronized void deleteQuestions(String centerId, String uid) {
		// Removes the questions of every paper view cached for this user and bank; the exam_paper
		// rows stay.
		db().execSQL("delete from exam_question where paperViewID in (select paperViewID from exam_paper"
				+ " where uid = ? and centerID = ?)", new Object[] { str(uid), str(centerId) });
	}

	/**
	 * Column order matters: readQuestion reads columns 0–7 by position, and getQuestions reads
	 * partID at index 8.
	 */
	private static final String QUESTION_COLUMNS = "questionID, quesType, typeName, content, options, answer, analysis,"
			+ " score, partID";

	/** 一份试卷的试题，按顺序；partIds 不为 null 时放入各题的分区号 */
	public static ArrayList<Question> getQuestions(String paperViewId, List<String> partIds) {
		ArrayList<Question> list = new ArrayList<Question>();
		Cursor c = db().rawQuery("select " + QUESTION_COLUMNS + " from exam_question where paperViewID = ? order by seq",
				new String[] { str(paperViewId) });
		try {
			while (c.moveToNext()) {
				list.add(readQuestion(c));
				if (partIds != null) {
					// partIds is filled in step with the returned list, so index i holds the part
					// of question i.
					partIds.add(c.getString(8));
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static Question getQuestion(String questionId) {
		Cursor c = db().rawQuery("select " + QUESTION_COLUMNS + " from exam_question where questionID = ?",
				new String[] { str(questionId) });
		try {
			return c.moveToFirst() ? readQuestion(c) : null;
		} finally {
			c.close();
		}
	}

	private static Question readQuestion(Cursor c) {
		ArrayList<String> options = new ArrayList<String>();
		try {
			// A null options column is read as an empty array.
			JSONArray array = new JSONArray(c.getString(4) == null ? "[]" : c.getString(4));
			for (int i = 0; i < array.length(); i++) {
				options.add(array.getString(i));
			}
		} catch (JSONException e) {
			// 选项损坏时按无选项处理
		}
		return new Question(c.getString(0), c.getInt(1), c.getString(2), c.getString(3), options, c.getString(5),
				c.getString(6), c.getFloat(7));
	}

	// ---------------------------------------------------------------- 答案和记录

	/** 交卷：保存每题的答案（供做题情况统计）和一条做题记录（供历史和同步） */
	public static synchronized void saveSubmit(String uid, String centerId, ExamPaper paper, List<QuestionResult> results,
			float score, int useTime) {
		JSONArray answers = new JSONArray();
		// The previous answers for this paper are cleared first, so exam_answer reflects only the
		// latest submission; exam_record keeps every submission.
		db().execSQL("delete from exam_answer where uid = ? and paperID = ?", new Object[] { str(uid), paper.getPaperId() });
		for (QuestionResult r : results) {
			// Blank answers are neither stored nor added to the record's JSON, which is why they
			// count as undone.
			if (r.getUserAnswer().length() == 0) {
				continue;
			}
			db().execSQL("insert or replace into exam_answer (uid, paperID, questionID, userAnswer, isRight)"
					+ " values (?, ?, ?, ?, ?)", new Object[] { str(uid), paper.getPaperId(), r.getQuestionId(),
					r.getUserAnswer(), r.isRight() ? 1 : 0 });
			try {
				answers.put(new org.json.JSONObject().put("questionID", r.getQuestionId()).put("answer",
						r.getUserAnswer()));
			} catch (JSONException e) {
				// 不会发生：键和值都是字符串
			}
		}
		// The score is stored as text, for example 87.5f → "87.5". synced starts at 0, and
		// finishTime is the submit moment as formatted by DateUtil.
		db().execSQL("insert into exam_record (uid, centerID, paperViewID, answers, score, useTime, finishTime, synced)"
				+ " values (?, ?, ?, ?, ?, ?, ?, 0)", new Object[] { str(uid), centerId, paper.getPaperViewId(),
				answers.toString(), String.valueOf(score), useTime, DateUtil.format(new Date()) });
	}

	/** 该用户上次交卷时每题的答案，questionId → 答案字母 */
	public static HashMap<String, String> getAnswers(String uid, int paperId) {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor c = db().rawQuery("select questionID, userAnswer from exam_answer where uid = ? and paperID = ?",
				new String[] { str(uid), String.valueOf(paperId) });
		try {
			while (c.moveToNext()) {
				// If an id repeats, the later row overwrites the earlier one in the map.
				map.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/** 该试卷最近一次交卷的得分，没有记录时为 null */
	public static String getLastScore(String uid, String centerId, String paperViewId) {
		// "Latest" means the highest _id, that is, the most recently inserted record.
		Cursor c = db().rawQuery("select score from exam_record where uid = ? and centerID = ? and paperViewID = ?"
				+ " order by _id desc limit 1", new String[] { str(uid), str(centerId), str(paperViewId) });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
