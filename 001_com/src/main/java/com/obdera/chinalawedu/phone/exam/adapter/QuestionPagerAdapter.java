/*
 * Renders one page per question for chapter homework (TaskExamActivity) or for error/favorite
 * practice (ErrorOrStoreActivity). The constructor chosen sets exactly one of task and practise,
 * and the private helpers read the matching host fields. Answers live in the host's
 * optionSelectAnswerMap, keyed by question id. choose edits that map, updates the question's
 * QuestionInfo state and redraws. Practice switches to review once questionResults is non-null:
 * answers then come from the submitted results, options stop taking taps and every page shows its
 * answer and analysis.
 */
package com.obdera.chinalawedu.phone.exam.adapter;

import android.app.Activity;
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
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;
import com.obdera.chinalawedu.phone.exam.ui.ErrorOrStoreActivity;
import com.obdera.chinalawedu.phone.exam.ui.TaskExamActivity;
import com.obdera.chinalawedu.phone.exam.ui.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 章节作业和错题/收藏练习的每一页（题目随请求一起取回）：题型、题干、选项（点选作答）、答案和解析
 * （查看或点了“显示答案”时显示）
 */
public class QuestionPagerAdapter extends BaseAdapter {
	private final ArrayList<Question> questions;
	private final TaskExamActivity task;
	/**
	 * Exactly one of task and practise is non-null; host is whichever one is set and is used to
	 * inflate views.
	 */
	private final ErrorOrStoreActivity practise;
	private final Activity host;
	/**
	 * Metadata keyed by question id. When a question has no entry, its own name is shown as the
	 * type and choose updates no state.
	 */
	private final HashMap<String, QuestionInfo> metaMap;

	public QuestionPagerAdapter(ArrayList<Question> questions, TaskExamActivity task,
			HashMap<String, QuestionInfo> metaMap, ViewFlow viewFlow) {
		this.questions = questions;
		this.task = task;
		this.practise = null;
		this.host = task;
		this.metaMap = metaMap;
	}

	/** 错题/收藏练习：type "0" 错题、"1" 收藏题 */
	public QuestionPagerAdapter(String type, HashMap<String, QuestionInfo> infoMap, ArrayList<Question> questions,
			Activity activity, ViewFlow viewFlow) {
		this.questions = questions;
		this.task = null;
		this.practise = (ErrorOrStoreActivity) activity;
		this.host = activity;
		this.metaMap = infoMap;
	}

	private HashMap<String, ArrayList<Integer>> answers() {
		return task != null ? task.optionSelectAnswerMap : practise.optionSelectAnswerMap;
	}

	/** 查看已交的卷：不能再作答，显示答案 */
	private boolean reviewing() {
		// Homework is in review when the host's cmd is 1; practice is in review once submitted
		// results exist.
		return task != null ? task.cmd == 1 : practise.questionResults != null;
	}

	private int shownIndex() {
		// The index of the page whose answer the user asked to see, compared with each page's
		// position in getView.
		return task != null ? task.answerShownIndex : practise.shownAnswerIndex;
	}

	/** 作答的选项；查看时取交卷结果里的答案 */
	private ArrayList<Integer> chosen(String questionId) {
		// Submitted answers are letter strings turned into option indexes, for example "AC" → [0,
		// 2]. If no result has this id, the live answer map is used instead.
		if (practise != null && practise.questionResults != null) {
			for (QuestionResult r : practise.questionResults) {
				if (r.getQuestionId().equals(questionId)) {
					ArrayList<Integer> list = new ArrayList<Integer>();
					for (char c : r.getUserAnswer().toCharArray()) {
						list.add(c - 'A');
					}
					return list;
				}
			}
		}
		return answers().get(questionId);
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Question getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh page is inflated on every call rather than reusing convertView, so each page's
		// closures bind to its own question and answer list.
		View page = LayoutInflater.from(host).inflate(R.layout.exam_question_page, parent, false);
		final Question q = getItem(position);
		// The header reads "<type name>  3/20" for position 2 of 20 questions.
		QuestionInfo meta = metaMap.get(q.getQuestionId());
		((TextView) page.findViewById(R.id.exam_question_type)).setText(
				(meta == null ? q.getQuestionName() : meta.getTypeName()) + "  " + (position + 1) + "/" + getCount());
		((TextView) page.findViewById(R.id.exam_question_content)).setText(q.getContent());
		final ArrayList<Integer> chosen = chosen(q.getQuestionId());
		ListView options = (ListView) page.findViewById(R.id.question_opions_list);
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < q.getOptions().size(); i++) {
			// Options are lettered by index: 0 → "A. …", 1 → "B. …".
			texts.add((char) ('A' + i) + ". " + q.getOptions().get(i));
		}
		options.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, texts) {
			@Override
			public View getView(int i, View convertView, ViewGroup parent) {
				View v = super.getView(i, convertView, parent);
				// Chosen options get a light-blue background. The list is captured when the page
				// is built, so a new choice shows only after the redraw that choose triggers.
				v.setBackgroundColor(chosen != null && chosen.contains(i) ? 0xFFBFE3FF : Color.TRANSPARENT);
				return v;
			}
		});
		// In review no click listener is set, so tapping an option does nothing.
		if (!reviewing()) {
			options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
					choose(q, i);
				}
			});
		}
		String userAnswer = Question.toLetters(chosen);
		((TextView) page.findViewById(R.id.exam_question_answer)).setText("正确答案：" + q.getRightAnswer()
				+ "    你的答案：" + (userAnswer.length() == 0 ? "未作答" : userAnswer));
		((TextView) page.findViewById(R.id.exam_question_analysis)).setText("解析：" + q.getAnalysis());
		// In review the answer and analysis panels show on every page; otherwise they show only on
		// the page whose index equals the shown-answer index.
		int shown = reviewing() || shownIndex() == position ? View.VISIBLE : View.GONE;
		page.findViewById(R.id.answerLayout).setVisibility(shown);
		page.findViewById(R.id.resolveLayout).setVisibility(shown);
		return page;
	}

	/** 多选题再点一次取消该项，其他题型换成这一项 */
	void choose(Question q, int option) {
		HashMap<String, ArrayList<Integer>> answers = answers();
		ArrayList<Integer> chosen = answers.get(q.getQuestionId());
		if (q.getQuesType() == Question.TYPE_MULTI && chosen != null) {
			// Integer.valueOf makes this remove(Object), which removes the option value and
			// returns false if it was absent; the option is then added. For example, [0,2] tap 2 →
			// [0], tap 1 → [0,1].
			if (!chosen.remove(Integer.valueOf(option))) {
				chosen.add(option);
			}
			// Clearing the last option drops the entry, so the question counts as unanswered
			// again.
			if (chosen.isEmpty()) {
				answers.remove(q.getQuestionId());
			}
		} else {
			// A first tap, or any tap on a non-multi question, replaces the answer with a new
			// one-item list.
			chosen = new ArrayList<Integer>();
			chosen.add(option);
			answers.put(q.getQuestionId(), chosen);
		}
		QuestionInfo meta = metaMap.get(q.getQuestionId());
		if (meta != null) {
			// State 1 means answered and 0 unanswered, taken from whether the map still holds the
			// id.
			meta.setState(answers.containsKey(q.getQuestionId()) ? 1 : 0);
		}
		notifyDataSetChanged();
	}
}
