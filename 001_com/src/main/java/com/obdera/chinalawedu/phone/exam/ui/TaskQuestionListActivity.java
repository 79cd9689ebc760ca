/*
 * Shows the question list for an exam part, taking the mode from the "cmd" extra and the part name
 * from "partname" and passing both to a TaskQuestionListController. In mode 1 the title is the
 * part name; otherwise it is a fixed overview title. The activity stays in ActivityStack from
 * setContentLayout to onDestroy, which lets TaskExamActivity in review mode close itself instead
 * of opening a second list. Back finishes, and the action button opens ShareBoardView.
 */
package com.obdera.chinalawedu.phone.exam.ui;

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

/**
 * 试题列表界面
 */
public class TaskQuestionListActivity extends BaseActivity implements
		View.OnClickListener {
	/* 标题 */
	private Button backButton;// 完成退出
	private TextView titleView;
	private Button actionButton;
	private String partName = "";
	private int examMode;
	private LoadingLayout loadingLayout;

	@Override
	protected void setContentLayout() {
		this.setContentView(R.layout.exam_questionlist_layout);
		ActivityStack.activities.add(this);
	}

	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// A missing cmd gives -1, so findViews falls back to the overview title.
		examMode = bundle.getInt("cmd", -1);
		partName = bundle.getString("partname");
		new TaskQuestionListController(this, examMode,partName);
	}

	@Override
	protected void findViews(){
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		backButton = (Button) findViewById(R.id.backButton);
		actionButton = (Button) findViewById(R.id.actionButton);
		if (examMode == 1) {
			titleView.setText(partName);
		} else {
			titleView.setText("做题概况");
		}
		loadingLayout.setVisibility(View.GONE);
		ViewUtil.expandTouchArea(backButton, 80, 80, 80, 80);
		actionButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners(){
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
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
