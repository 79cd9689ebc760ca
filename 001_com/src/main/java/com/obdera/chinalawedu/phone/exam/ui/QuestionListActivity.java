/*
 * Shows the answer overview of a paper. It reads the mode, paper id, view id, name and question
 * ids from the intent and hands them to a QuestionListLoader. Mode 1 shows the paper name as the
 * title, a share action button and the second back button. Any other mode shows the fixed title
 * "做题概况" and the first back button. The activity adds itself to ActivityStack.activities in
 * initLayout and removes itself in onDestroy.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.app.ui.widget.ShareBoardView;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;

import java.util.ArrayList;

/**
 * 检查作答情况
 */

public class QuestionListActivity extends BaseActivity implements
		View.OnClickListener {
	private int mode;
	private String paperName = "";
	private QuestionListLoader loader;
	private ModelApplication app;
	private LoadingLayout loadingLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_questionlist_layout);
		app = (ModelApplication) getApplicationContext();
		// A missing "cmd" extra gives -1, which takes the non-exam branch below; a missing paperId
		// also becomes -1.
		mode = getIntent().getIntExtra("cmd", -1);
		int paperId = getIntent().getIntExtra("paperId", -1);
		String paperViewId = getIntent().getStringExtra("paperViewId");
		paperName = getIntent().getStringExtra("paperName");
		ArrayList<String> questionIds = getIntent().getStringArrayListExtra(
				"questionIds");
		loader = new QuestionListLoader(this, mode, paperId, paperViewId,
				questionIds);
		TextView title = (TextView) findViewById(R.id.titlebarTextView);
		// --------------------------判断是考试还是测试
		if (mode == 1) {
			title.setText(paperName);
		} else {
			title.setText("做题概况");
		}
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		// The loading layout is hidden at once, so nothing spins while the loader works.
		loadingLayout.setVisibility(View.GONE);
		Button backButton = (Button) findViewById(R.id.backButton);
		ViewUtil.expandTouchArea(backButton, 20, 20, 80, 80);
		ImageButton backButton2 = (ImageButton) findViewById(R.id.backButton2);
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		if (mode == 1) {
			// --------------------考试情况下显示操作按钮-----------------
			Button actionButton = (Button) findViewById(R.id.actionButton);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setOnClickListener(this);
			backButton.setVisibility(View.GONE);
			backButton2.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			backButton2.setVisibility(View.GONE);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Either back button closes the screen, whichever of the two is visible in the current
		// mode.
		if (id == R.id.backButton || id == R.id.backButton2) {
			finish();
		} else if (id == R.id.actionButton) {
			// The action button exists only in mode 1, so sharing is reachable only there.
			ShareBoardView.show(this);
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}


	@Override
	protected void initLayout() {
		ActivityStack.activities.add(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void release() {
	}
}
