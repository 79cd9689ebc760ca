/*
 * Shows the question-list layout as a plain screen, with the loading overlay hidden and the back
 * controls wired to close it. The integer "cmd" intent extra chooses the variant: with 4 a share
 * action and an image back button appear, otherwise only the text back button is shown.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.widget.ShareBoardView;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;

public class ErrorOrStoreCardActivity extends BaseActivity {

	/**
	 * Command code from the "cmd" extra, set in initData; -1 when the extra is absent, and only 4
	 * changes which controls are shown.
	 */
	private int cmd;

	private LoadingLayout loadingLayout;

	@Override
	protected void initLayout() {
		setContentView(R.layout.exam_questionlist_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);

		Button backButton = (Button) findViewById(R.id.backButton);
		// The back button gets a larger touch area so it is easier to hit.
		ViewUtil.expandTouchArea(backButton, 20, 20, 80, 80);
		ImageButton backButton2 = (ImageButton) findViewById(R.id.backButton2);
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);

		// With cmd 4 the share button is shown and the image back button replaces the text one;
		// any other value, including -1, shows only the text back button.
		if (cmd == 4) {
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
	protected void initData() {
		cmd = getIntent().getIntExtra("cmd", -1);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		// Both back controls fall through to one branch, so either closes the screen the same way.
		switch (v.getId()) {
		case R.id.backButton:
		case R.id.backButton2:
			finish();
			break;
		case R.id.actionButton:
			ShareBoardView.show(this);
			break;
		}
	}

	@Override
	protected void releaseResources() {

	}

}
