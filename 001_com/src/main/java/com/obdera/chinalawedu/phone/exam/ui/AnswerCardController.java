/*
 * Drives the answer-card grid in one of two modes chosen at construction. During the exam it marks
 * the ids from the doneQuestionIds extra, and a tap hands the chosen id back to the calling page
 * through setResult. After submission it colours each number by the QuestionResult from the
 * questionResults extra, and a tap starts examClass to review that question. Subclasses supply the
 * summary text and the submit action. The activity's layout must already be set, because the
 * constructor looks up its views.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题卡的共用部分。做题时：已做/未做，点题号回到那一题，“交卷”交给答题页（submit）；
 * 交卷后：对错，点题号打开答题页查看那一题的答案和解析。
 */
abstract class AnswerCardController implements AdapterView.OnItemClickListener {
	static final int COLOR_UNDONE = 0xFFDDDDDD;
	static final int COLOR_DONE = 0xFF7FB8E8;
	static final int COLOR_RIGHT = 0xFF8ED08E;
	static final int COLOR_WRONG = 0xFFF08A8A;

	final Activity activity;
	private final boolean review;
	private final Class<?> examClass;
	private final int reviewCmd;
	/**
	 * Defines the grid order: position i shows number i + 1 and stands for questionIds.get(i).
	 */
	final ArrayList<String> questionIds;
	/**
	 * Keyed by question id; a later result with the same id replaces an earlier one.
	 */
	private final HashMap<String, QuestionResult> results = new HashMap<String, QuestionResult>();
	private final ArrayList<String> done = new ArrayList<String>();

	/** review：交卷后；examClass、reviewCmd：点题号查看时打开的答题页和它的 cmd */
	@SuppressWarnings("unchecked")
	AnswerCardController(Activity activity, boolean review, ArrayList<String> questionIds, Class<?> examClass,
			int reviewCmd) {
		this.activity = activity;
		this.review = review;
		this.questionIds = questionIds;
		this.examClass = examClass;
		this.reviewCmd = reviewCmd;
		Intent intent = activity.getIntent();
		TextView summary = (TextView) activity.findViewById(R.id.exam_card_summary);
		Button submit = (Button) activity.findViewById(R.id.exam_card_submit);
		if (review) {
			Object extra = intent.getSerializableExtra("questionResults");
			// A missing extra, or one of another type, gives an empty list, so every number shows
			// as undone.
			ArrayList<QuestionResult> list = extra instanceof ArrayList ? (ArrayList<QuestionResult>) extra
					: new ArrayList<QuestionResult>();
			for (QuestionResult r : list) {
				results.put(r.getQuestionId(), r);
			}
			summary.setText(reviewSummary(list));
			submit.setVisibility(View.GONE);
		} else {
			// A missing extra leaves done empty, e.g. the summary then reports 0 done of 10.
			ArrayList<String> ids = intent.getStringArrayListExtra("doneQuestionIds");
			if (ids != null) {
				done.addAll(ids);
			}
			summary.setText("已做 " + done.size() + " 题，共 " + questionIds.size() + " 题");
			submit.setVisibility(View.VISIBLE);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
		}
		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 1; i <= questionIds.size(); i++) {
			numbers.add(String.valueOf(i));
		}
		GridView grid = (GridView) activity.findViewById(R.id.exam_card_grid);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, numbers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Colour is recomputed in each getView call, so recycled cells are repainted.
				v.setBackgroundColor(colorOf(position));
				return v;
			}
		});
		grid.setOnItemClickListener(this);
	}

	/** 题目列表里各题的 id；不是列表时为空 */
	@SuppressWarnings("unchecked")
	static ArrayList<String> idsOf(Object questions) {
		// Ids keep the list order. A non-list argument, including null, gives an empty list.
		ArrayList<String> ids = new ArrayList<String>();
		if (questions instanceof ArrayList) {
			for (Question q : (ArrayList<Question>) questions) {
				ids.add(q.getQuestionId());
			}
		}
		return ids;
	}

	/** 交卷后的概况（各题结果） */
	abstract String reviewSummary(ArrayList<QuestionResult> list);

	/** 从答题卡交卷 */
	abstract void submit();

	/** 题号的颜色：未做灰，已做蓝；交卷后对绿、错红 */
	int colorOf(int position) {
		String id = questionIds.get(position);
		if (review) {
			QuestionResult r = results.get(id);
			// No result, or an empty user answer, shows as undone rather than wrong.
			if (r == null || r.getUserAnswer().length() == 0) {
				return COLOR_UNDONE;
			}
			return r.isRight() ? COLOR_RIGHT : COLOR_WRONG;
		}
		// contains is a linear search over the done ids.
		return done.contains(id) ? COLOR_DONE : COLOR_UNDONE;
	}

	/** 交卷后点题号：打开答题页查看那一题 */
	Intent reviewIntent(String questionId) {
		Intent intent = new Intent(activity, examClass);
		// Copies every extra of the card's own intent, then overrides cmd and questionId, so the
		// exam page gets the same context plus the chosen question.
		intent.putExtras(activity.getIntent());
		intent.putExtra("cmd", reviewCmd);
		intent.putExtra("questionId", questionId);
		return intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String questionId = questionIds.get(position);
		if (review) {
			activity.startActivity(reviewIntent(questionId));
		} else {
			// In exam mode the card closes, and the caller finds the chosen id in the result data
			// under "questionId".
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("questionId", questionId));
			activity.finish();
		}
	}
}
