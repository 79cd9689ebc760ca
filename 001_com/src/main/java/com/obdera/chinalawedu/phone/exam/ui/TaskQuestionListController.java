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
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 章节作业的答题卡。做题时（mode 0）：已做/未做，点题号回到那一题，“交卷”交给答题页；
 * 交卷后（mode 1）：得分和对错，点题号查看那一题的答案和解析。
 */
class TaskQuestionListController implements AdapterView.OnItemClickListener {
	private final Activity activity;
	private final int mode;
	private final String partName;
	private final ArrayList<Question> questions = new ArrayList<Question>();
	private final ArrayList<String> done = new ArrayList<String>();
	private final HashMap<String, QuestionResult> results = new HashMap<String, QuestionResult>();

	@SuppressWarnings("unchecked")
	TaskQuestionListController(Activity activity, int mode, String partName) {
		this.activity = activity;
		this.mode = mode;
		this.partName = partName;
		Intent intent = activity.getIntent();
		Object list = intent.getSerializableExtra("questions");
		if (list instanceof ArrayList) {
			questions.addAll((ArrayList<Question>) list);
		}
		TextView summary = (TextView) activity.findViewById(R.id.exam_card_summary);
		Button submit = (Button) activity.findViewById(R.id.exam_card_submit);
		if (mode == 1) {
			Object extra = intent.getSerializableExtra("questionResults");
			float score = 0;
			float total = 0;
			int right = 0;
			if (extra instanceof ArrayList) {
				for (QuestionResult r : (ArrayList<QuestionResult>) extra) {
					results.put(r.getQuestionId(), r);
					score += r.getScore();
					total += r.getSplitScore();
					right += r.isRight() ? 1 : 0;
				}
			}
			summary.setText("得分：" + score + "（满分 " + total + "）  做对 " + right + " 题，共 " + questions.size() + " 题");
			submit.setVisibility(View.GONE);
		} else {
			ArrayList<String> ids = intent.getStringArrayListExtra("doneQuestionIds");
			if (ids != null) {
				done.addAll(ids);
			}
			summary.setText("已做 " + done.size() + " 题，共 " + questions.size() + " 题");
			submit.setVisibility(View.VISIBLE);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity current = ((ModelApplication) TaskQuestionListController.this.activity
							.getApplicationContext()).getCurrentActivity();
					if (current instanceof TaskExamActivity && !current.isFinishing()) {
						((TaskExamActivity) current).confirmSubmit(TaskQuestionListController.this.activity);
					}
				}
			});
		}
		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 1; i <= questions.size(); i++) {
			numbers.add(String.valueOf(i));
		}
		GridView grid = (GridView) activity.findViewById(R.id.exam_card_grid);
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

	int colorOf(int position) {
		String id = questions.get(position).getQuestionId();
		if (mode == 1) {
			QuestionResult r = results.get(id);
			if (r == null || r.getUserAnswer().length() == 0) {
				return QuestionListLoader.COLOR_UNDONE;
			}
			return r.isRight() ? QuestionListLoader.COLOR_RIGHT : QuestionListLoader.COLOR_WRONG;
		}
		return done.contains(id) ? QuestionListLoader.COLOR_DONE : QuestionListLoader.COLOR_UNDONE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String questionId = questions.get(position).getQuestionId();
		if (mode == 1) {
			Intent intent = new Intent(activity, TaskExamActivity.class);
			intent.putExtras(activity.getIntent());
			intent.putExtra("cmd", 1);
			intent.putExtra("partname", partName);
			intent.putExtra("questionId", questionId);
			activity.startActivity(intent);
		} else {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("questionId", questionId));
			activity.finish();
		}
	}
}
