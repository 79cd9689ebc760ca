/*
 * Runs off the UI thread. It reads a paper's questions from the local store and groups them into
 * sections by name. In view mode it also rebuilds the submitted answers. Everything is posted to
 * the exam's DataHandler as one four-element array: ids, info map, answers, results. PaperCallback
 * starts it once a download is stored.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在后台读出试卷的试题（本地库）和各题所在分区；查看模式（cmd 1）还读出交卷时的答案。
 * 结果交给 dataHandler（{@link DataHandler#MSG_LOADED}）。
 */
class LoadDataThread extends Thread {
	private final ExamActivity exam;

	LoadDataThread(ExamActivity exam) {
		super("exam-load");
		this.exam = exam;
	}

	@Override
	public void run() {
		ArrayList<String> partIds = new ArrayList<String>();
		// The loop reads partIds.get(i) as the section of question i. So this call must fill
		// partIds with one entry per question, in the same order.
		ArrayList<Question> questions = ExamDao.getQuestions(exam.paper.getPaperViewId(), partIds);
		ArrayList<String> ids = new ArrayList<String>();
		HashMap<String, QuestionInfo> map = new HashMap<String, QuestionInfo>();
		String lastName = null;
		int typeIndex = -1;
		int indexInType = 0;
		for (int i = 0; i < questions.size(); i++) {
			Question q = questions.get(i);
			String name = ExamDao.getPartName(exam.paper.getPaperViewId(), partIds.get(i));
			// A section with no stored name falls back to the question's own name.
			if (name == null || name.length() == 0) {
				name = q.getQuestionName();
			}
			// A new section starts only when the name differs from the previous question's. For
			// example, names A, A, B, A give typeIndex 0, 0, 1, 2 and indexInType 0, 1, 0, 0,
			// because a name that comes back later counts as a new section.
			if (!name.equals(lastName)) {
				typeIndex++;
				indexInType = 0;
				lastName = name;
			}
			QuestionInfo info = new QuestionInfo();
			info.setQuestionId(q.getQuestionId());
			info.setTypeName(name);
			info.setTypeIndex(typeIndex);
			info.setIndexInType(indexInType++);
			ids.add(q.getQuestionId());
			map.put(q.getQuestionId(), info);
		}
		HashMap<String, ArrayList<Integer>> answers = null;
		ArrayList<QuestionResult> results = null;
		if (exam.cmd == 1) {
			results = readResults(questions);
			answers = new HashMap<String, ArrayList<Integer>>();
			for (QuestionResult r : results) {
				// Only answered questions get selected indexes and state 1; an empty answer leaves
				// the question unmarked.
				if (r.getUserAnswer().length() > 0) {
					answers.put(r.getQuestionId(), toIndexes(r.getUserAnswer()));
					map.get(r.getQuestionId()).setState(1);
				}
			}
		}
		// DataHandler reads this order, indexes 0 to 3. Answers and results stay null outside cmd
		// 1.
		exam.dataHandler.obtainMessage(DataHandler.MSG_LOADED, new Object[] { ids, map, answers, results })
				.sendToTarget();
	}

	/** 交卷结果：答题卡传来的，或本地记下的上次答案 */
	@SuppressWarnings("unchecked")
	private ArrayList<QuestionResult> readResults(ArrayList<Question> questions) {
		Object extra = exam.getIntent().getSerializableExtra("questionResults");
		// Results passed in by the answer sheet take priority. Otherwise they are rebuilt from the
		// answers saved locally for this user and paper.
		if (extra instanceof ArrayList) {
			return (ArrayList<QuestionResult>) extra;
		}
		HashMap<String, String> saved = ExamDao.getAnswers(AppConfig.getUid(), exam.paper.getPaperId());
		ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
		for (Question q : questions) {
			String answer = saved.get(q.getQuestionId());
			// A question earns its full score only on an exact string match. "BD" against "BD"
			// scores; "DB" or no saved answer scores 0.
			boolean right = answer != null && answer.equals(q.getRightAnswer());
			results.add(new QuestionResult(q.getQuestionId(), answer, q.getRightAnswer(), right ? q.getScore() : 0,
					q.getScore(), q.getQuesType()));
		}
		return results;
	}

	/** "BD" → [1, 3] */
	static ArrayList<Integer> toIndexes(String letters) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (char c : letters.toCharArray()) {
			// Only capital letters count, so "B,D" also gives [1, 3].
			if (c >= 'A' && c <= 'Z') {
				list.add(c - 'A');
			}
		}
		return list;
	}
}
