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

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 错题/收藏练习的答题卡。练习中：已做/未做，点题号回到那一题，“交卷”交给练习页；
 * 交卷后（cmd 4）：对错，点题号逐题查看答案和解析。
 */
class QuestionListController implements AdapterView.OnItemClickListener {
	private final Activity activity;
	private final int cmd;
	private final ArrayList<Question> questions = new ArrayList<Question>();
	private final ArrayList<String> done = new ArrayList<String>();
	private final HashMap<String, QuestionResult> results = new HashMap<String, QuestionResult>();

	@SuppressWarnings("unchecked")
	QuestionListController(Activity activity, int cmd, ArrayList questions) {
		this.activity = activity;
		this.cmd = cmd;
		if (questions != null) {
			this.questions.addAll((ArrayList<Question>) questions);
		}
		Intent intent = activity.getIntent();
		TextView summary = (TextView) activity.findViewById(R.id.exam_card_summary);
		Button submit = (Button) activity.findViewById(R.id.exam_card_submit);
		if (cmd == 4) {
			Object extra = intent.getSerializableExtra("questionResults");
			int right = 0;
			if (extra instanceof ArrayList) {
				for (QuestionResult r : (ArrayList<QuestionResult>) extra) {
					results.put(r.getQuestionId(), r);
					right += r.isRight() ? 1 : 0;
				}
			}
			summary.setText("做对 " + right + " 题，共 " + this.questions.size() + " 题");
			submit.setVisibility(View.GONE);
		} else {
			ArrayList<String> ids = intent.getStringArrayListExtra("doneQuestionIds");
			if (ids != null) {
				done.addAll(ids);
			}
			summary.setText("已做 " + done.size() + " 题，共 " + this.questions.size() + " 题");
			submit.setVisibility(View.VISIBLE);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity current = ((ModelApplication) QuestionListController.this.activity.getApplicationContext())
							.getCurrentActivity();
					if (current instanceof ErrorOrStoreActivity && !current.isFinishing()) {
						((ErrorOrStoreActivity) current).showSubmitDialog(QuestionListController.this.activity);
					}
				}
			});
		}
		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 1; i <= this.questions.size(); i++) {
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
		if (cmd == 4) {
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
		if (cmd == 4) {
			Intent intent = new Intent(activity, ErrorOrStoreActivity.class);
			intent.putExtras(activity.getIntent());
			intent.putExtra("cmd", 4);
			intent.putExtra("questionId", questionId);
			activity.startActivity(intent);
		} else {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("questionId", questionId));
			activity.finish();
		}
	}
}
