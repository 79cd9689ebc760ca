/*
 * Background thread for exam submission. run grades each id against the local ExamDao question and
 * collects results, the total score and the answered-but-wrong entries. It saves these with
 * ExamDao.saveSubmit and deletes the paused-progress file. showResult then runs on the main
 * thread: it publishes the results, stops the timer, starts the error and record uploads, and
 * opens QuestionListActivity in cmd 1.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交卷：逐题判分（答案与正确答案相同得该题分值），保存答案和做题记录，删掉暂停的进度；
 * 然后在主线程上传错题和记录，打开带成绩的答题卡，关闭答题页（和从答题卡交卷时的答题卡）。
 */
class UploadAnswersThread extends Thread {
	private final ExamActivity exam;
	private final Activity activity;

	UploadAnswersThread(ExamActivity exam, Activity activity) {
		super("exam-submit");
		this.exam = exam;
		this.activity = activity;
	}

	@Override
	public void run() {
		final ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
		final List<Map<String, String>> errors = new ArrayList<Map<String, String>>();
		float score = 0;
		for (String id : exam.questionIds) {
			Question q = ExamDao.getQuestion(id);
			// Ids with no local question are skipped, so results can hold fewer entries than
			// questionIds.
			if (q == null) {
				continue;
			}
			// Choice answers take precedence and are converted to letters; otherwise the short
			// answer is used.
			String answer = exam.optionAnswers.containsKey(id) ? Question.toLetters(exam.optionAnswers.get(id))
					: exam.shortAnswers.get(id);
			QuestionResult result = new QuestionResult(id, answer, q.getRightAnswer(), 0, q.getScore(),
					q.getQuesType());
			if (result.isRight()) {
				result = new QuestionResult(id, answer, q.getRightAnswer(), q.getScore(), q.getScore(),
						q.getQuesType());
				score += q.getScore();
			} else if (result.getUserAnswer().length() > 0) {
				Map<String, String> error = new HashMap<String, String>();
				error.put("questionID", id);
				error.put("userAnswer", result.getUserAnswer());
				error.put("rightAnswer", result.getRightAnswer());
				errors.add(error);
			}
			results.add(result);
		}
		ExamDao.saveSubmit(AppConfig.getUid(), exam.center.getCenterId(), exam.paper, results, score, exam.useTime);
		// The path is the saved pause state, userName/centerId-paperViewId under the app's files
		// directory; removing it means a submitted paper is not resumed.
		new File(exam.getFilesDir(), AppConfig.getUserName() + "/" + exam.center.getCenterId() + "-"
				+ exam.paper.getPaperViewId()).delete();
		exam.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showResult(results, errors);
			}
		});
	}

	private void showResult(ArrayList<QuestionResult> results, List<Map<String, String>> errors) {
		exam.questionResults = results;
		exam.errorList.clear();
		exam.errorList.addAll(errors);
		if (exam.timerHandler != null) {
			// Stopping the timer before leaving keeps useTime from growing after submission.
			exam.timerHandler.removeCallbacks(exam.timerTask);
		}
		exam.submitErrorQuestions();
		exam.syncPaper();
		exam.dismissProgress();
		Intent intent = new Intent(exam, QuestionListActivity.class);
		intent.putExtra("cmd", 1);
		intent.putExtra("paper", exam.paper);
		intent.putExtra("center", exam.center);
		intent.putExtra("paperId", exam.paper.getPaperId());
		intent.putExtra("paperViewId", exam.paper.getPaperViewId());
		intent.putExtra("paperName", exam.paper.getPaperName());
		intent.putStringArrayListExtra("questionIds", exam.questionIds);
		intent.putExtra("questionResults", results);
		intent.putExtra("useTime", exam.useTime);
		exam.startActivity(intent);
		// When the submit came from the answer card, that card closes along with the exam page.
		if (activity != exam) {
			activity.finish();
		}
		exam.finish();
	}
}
