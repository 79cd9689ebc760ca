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
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题卡的内容。做题时（mode 0）：各题已做/未做，点题号回到那一题，“交卷”交给答题页；
 * 交卷后（mode 1）：得分和各题对错，点题号查看那一题的答案和解析。
 */
class QuestionListLoader implements AdapterView.OnItemClickListener {
	static final int COLOR_UNDONE = 0xFFDDDDDD;
	static final int COLOR_DONE = 0xFF7FB8E8;
	static final int COLOR_RIGHT = 0xFF8ED08E;
	static final int COLOR_WRONG = 0xFFF08A8A;

	private final QuestionListActivity activity;
	private final int mode;
	private final ArrayList<String> questionIds;
	private final HashMap<String, QuestionResult> results = new HashMap<String, QuestionResult>();
	private final ArrayList<String> done = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	QuestionListLoader(QuestionListActivity activity, int mode, int paperId, String paperViewId,
			ArrayList<String> questionIds) {
		this.activity = activity;
		this.mode = mode;
		this.questionIds = questionIds == null ? new ArrayList<String>() : questionIds;
		Intent intent = activity.getIntent();
		TextView summary = (TextView) activity.findViewById(R.id.exam_card_summary);
		Button submit = (Button) activity.findViewById(R.id.exam_card_submit);
		if (mode == 1) {
			Object extra = intent.getSerializableExtra("questionResults");
			float score = 0;
			float total = 0;
			int right = 0;
			int wrong = 0;
			if (extra instanceof ArrayList) {
				for (QuestionResult r : (ArrayList<QuestionResult>) extra) {
					results.put(r.getQuestionId(), r);
					score += r.getScore();
					total += r.getSplitScore();
					if (r.isRight()) {
						right++;
					} else if (r.getUserAnswer().length() > 0) {
						wrong++;
					}
				}
			}
			summary.setText("得分：" + format(score) + " 分（满分 " + format(total) + "）  做对 " + right + " 题，做错 "
					+ wrong + " 题，未做 " + (this.questionIds.size() - right - wrong) + " 题");
			submit.setVisibility(View.GONE);
		} else {
			ArrayList<String> ids = intent.getStringArrayListExtra("doneQuestionIds");
			if (ids != null) {
				done.addAll(ids);
			}
			summary.setText("已做 " + done.size() + " 题，共 " + this.questionIds.size() + " 题");
			submit.setVisibility(View.VISIBLE);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
		}
		GridView grid = (GridView) activity.findViewById(R.id.exam_card_grid);
		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 1; i <= this.questionIds.size(); i++) {
			numbers.add(String.valueOf(i));
		}
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, numbers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				v.setBackgroundColor(colorOf(position));
				return v;
			}
		});
		grid.setOnItemClickListener(this);
	}

	private static String format(float f) {
		return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
	}

	/** 题号的颜色：未做灰，已做蓝；交卷后对绿、错红 */
	int colorOf(int position) {
		String id = questionIds.get(position);
		if (mode == 1) {
			QuestionResult r = results.get(id);
			if (r == null || r.getUserAnswer().length() == 0) {
				return COLOR_UNDONE;
			}
			return r.isRight() ? COLOR_RIGHT : COLOR_WRONG;
		}
		return done.contains(id) ? COLOR_DONE : COLOR_UNDONE;
	}

	/** 从答题卡交卷：由打开答题卡的答题页确认并交卷 */
	void submit() {
		Activity current = ((ModelApplication) activity.getApplicationContext()).getCurrentActivity();
		if (current instanceof ExamActivity && !current.isFinishing()) {
			((ExamActivity) current).showSubmitDialog(activity);
		} else {
			activity.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String questionId = questionIds.get(position);
		if (mode == 1) {
			Intent intent = new Intent(activity, ExamActivity.class);
			intent.putExtras(activity.getIntent());
			intent.putExtra("cmd", 1);
			intent.putExtra("questionId", questionId);
			activity.startActivity(intent);
		} else {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("questionId", questionId));
			activity.finish();
		}
	}
}
