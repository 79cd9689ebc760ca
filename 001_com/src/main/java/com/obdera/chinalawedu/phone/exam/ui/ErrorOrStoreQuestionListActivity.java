/*
 * Lists wrong or saved exam questions, handing the serialized "questions" list and the "cmd" code
 * from the intent to a QuestionListController built with this activity. The activity sets the
 * title and share button from cmd and registers itself in the shared ActivityStack list between
 * initLayout and onDestroy. With cmd 4, every exit reports result code 365 with a "flush" extra.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.widget.ShareBoardView;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;

import java.util.ArrayList;

/**
 * 错题或收藏列表
 */
public class ErrorOrStoreQuestionListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Command code from the "cmd" extra, -1 when absent; 4 selects the paper-titled, share-enabled
	 * variant and the "flush" result on exit.
	 */
	private int cmd;

	private LoadingLayout loadingLayout;
	private Button backButton, actionButton;
	private TextView titleTextView;
	private String paperName = "";

	@Override
	protected void initLayout() {
		setContentView(R.layout.exam_questionlist_layout);
		// Adds this screen to the static ActivityStack list; onDestroy removes it, so entries last
		// only as long as the activity.
		ActivityStack.activities.add(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		cmd = intent.getIntExtra("cmd", -1);
		paperName = intent.getStringExtra("paperName");
		Bundle bundle = intent.getExtras();

		ArrayList qLists = (ArrayList) bundle
				.getSerializable("questions");
		// The controller is not stored here; it gets this activity, the command code and the
		// question list taken from the "questions" serializable extra.
		new QuestionListController(this, cmd, qLists);
	}

	@Override
	protected void initViews() {
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);

		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		backButton = (Button) findViewById(R.id.backButton);
		actionButton = (Button) findViewById(R.id.actionButton);

		// With cmd 4 the title is the "paperName" extra and sharing is offered; otherwise a fixed
		// summary title is shown and the share button is hidden.
		if (cmd == 4) {
			actionButton.setVisibility(View.VISIBLE);
			titleTextView.setText(paperName);

		} else {
			titleTextView.setText("做题概况");
			actionButton.setVisibility(View.GONE);

		}
		loadingLayout.setVisibility(View.GONE);
		ViewUtil.expandTouchArea(backButton, 20, 20, 80, 80);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onBackPressed() {
		// Both exit paths, the system back key here and the back button in onClick, set result 365
		// with "flush" when cmd is 4, so the caller gets the same result either way.
		if (cmd == 4) {
			Intent intent = new Intent();
			intent.putExtra("flush", "flush");
			setResult(365, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			if (cmd == 4) {
				Intent intent = new Intent();
				intent.putExtra("flush", "flush");
				setResult(365, intent);
			}
			finish();
			break;
		case R.id.actionButton:
			ShareBoardView.show(this);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void releaseResources() {

	}

}
