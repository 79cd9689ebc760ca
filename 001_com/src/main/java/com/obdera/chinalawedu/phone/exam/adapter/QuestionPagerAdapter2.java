/*
 * Renders the exam screen's pages from a list of question ids. Each Question is loaded from the
 * local database the first time it is needed and kept in a per-adapter cache. Answers are stored
 * in ExamActivity.optionAnswers, keyed by question id. choose edits them, updates the QuestionInfo
 * state and redraws; for questions that are not multiple choice it also asks the activity's
 * switchHandler to move to the next page after 300 ms. When ExamActivity.cmd is 1 the pages are in
 * review: options take no taps, and the answer and analysis are always shown.
 */
package com.obdera.chinalawedu.phone.exam.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;
import com.obdera.chinalawedu.phone.exam.ui.ExamActivity;
import com.obdera.chinalawedu.phone.exam.ui.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题页的每一页：题型、题干、选项（点选作答，单选和判断选好后自动到下一题）、答案和解析
 * （查看模式或点了“显示答案”时显示）
 */
public class QuestionPagerAdapter2 extends BaseAdapter {
	private final ArrayList<String> questionIds;
	private final ExamActivity exam;
	private final HashMap<String, QuestionInfo> questionMap;
	/**
	 * Cache of loaded questions by id, filled lazily by getItem and kept for the adapter's
	 * lifetime.
	 */
	private final HashMap<String, Question> questions = new HashMap<String, Question>();

	public QuestionPagerAdapter2(ArrayList<String> questionIds, ExamActivity exam,
			HashMap<String, QuestionInfo> questionMap, ViewFlow viewFlow, String siteCourseId, String paperId) {
		this.questionIds = questionIds;
		this.exam = exam;
		this.questionMap = questionMap;
	}

	@Override
	public int getCount() {
		return questionIds.size();
	}

	@Override
	public Question getItem(int position) {
		String id = questionIds.get(position);
		Question q = questions.get(id);
		if (q == null) {
			// The exam_question table is read only when this id has no cached question.
			q = ExamDao.getQuestion(id);
			questions.put(id, q);
		}
		return q;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated fresh on every call, so the option closures bind to this page's question and
		// answer list.
		View page = LayoutInflater.from(exam).inflate(R.layout.exam_question_page, parent, false);
		final Question q = getItem(position);
		QuestionInfo info = questionMap.get(q.getQuestionId());
		((TextView) page.findViewById(R.id.exam_question_type)).setText(
				(info == null ? q.getQuestionName() : info.getTypeName()) + "  " + (position + 1) + "/" + getCount());
		((TextView) page.findViewById(R.id.exam_question_content)).setText(q.getContent());
		// Null when this question has not been answered yet.
		final ArrayList<Integer> chosen = exam.optionAnswers.get(q.getQuestionId());
		ListView options = (ListView) page.findViewById(R.id.question_opions_list);
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < q.getOptions().size(); i++) {
			texts.add((char) ('A' + i) + ". " + q.getOptions().get(i));
		}
		options.setAdapter(new ArrayAdapter<String>(exam, android.R.layout.simple_list_item_1, texts) {
			@Override
			public View getView(int i, View convertView, ViewGroup parent) {
				View v = super.getView(i, convertView, parent);
				v.setBackgroundColor(chosen != null && chosen.contains(i) ? 0xFFBFE3FF : Color.TRANSPARENT);
				return v;
			}
		});
		// When cmd is 1 no click listener is set, so the options are read-only.
		if (exam.cmd != 1) {
			options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
					choose(position, q, i);
				}
			});
		}
		String userAnswer = Question.toLetters(chosen);
		((TextView) page.findViewById(R.id.exam_question_answer)).setText("正确答案：" + q.getRightAnswer()
				+ "    你的答案：" + (userAnswer.length() == 0 ? "未作答" : userAnswer));
		((TextView) page.findViewById(R.id.exam_question_analysis)).setText("解析：" + q.getAnalysis());
		// Panels show on every page in review, otherwise only on the page the user asked to
		// reveal.
		int shown = exam.cmd == 1 || exam.shownAnswerIndex == position ? View.VISIBLE : View.GONE;
		page.findViewById(R.id.answerLayout).setVisibility(shown);
		page.findViewById(R.id.resolveLayout).setVisibility(shown);
		return page;
	}

	/** 选一个选项：多选题再点一次取消，其他题型换成这一项 */
	void choose(int position, Question q, int option) {
		ArrayList<Integer> chosen = exam.optionAnswers.get(q.getQuestionId());
		if (q.getQuesType() == Question.TYPE_MULTI && chosen != null) {
			if (chosen.contains(option)) {
				// Integer.valueOf makes this remove(Object) by value; a bare int would remove by
				// list index. For example, [1] tap 3 → [1,3], tap 1 → [3], tap 3 → empty, and the
				// entry is then dropped.
				chosen.remove(Integer.valueOf(option));
			} else {
				chosen.add(option);
			}
			if (chosen.isEmpty()) {
				exam.optionAnswers.remove(q.getQuestionId());
			}
		} else {
			chosen = new ArrayList<Integer>();
			chosen.add(option);
			exam.optionAnswers.put(q.getQuestionId(), chosen);
		}
		QuestionInfo info = questionMap.get(q.getQuestionId());
		if (info != null) {
			info.setState(exam.optionAnswers.containsKey(q.getQuestionId()) ? 1 : 0);
		}
		notifyDataSetChanged();
		// For questions that are not multiple choice, the message's what is the next position and
		// it is sent 300 ms later. Nothing is sent from the last page.
		if (q.getQuesType() != Question.TYPE_MULTI && position + 1 < getCount()) {
			exam.switchHandler.sendEmptyMessageDelayed(position + 1, 300);
		}
	}
}
