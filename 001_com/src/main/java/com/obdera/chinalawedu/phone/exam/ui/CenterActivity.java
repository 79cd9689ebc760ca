/*
 * Sets up the "全部习题" screen for one subject, taken from the "subjectID" extra or, when that is
 * empty, from AppConfig. It joins ActivityStack.activities when its layout is set and leaves it in
 * onDestroy. initVariables creates the CenterHandler that initData hands to CenterAdapter, so the
 * handler must exist before initData runs.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;

@SuppressLint("HandlerLeak")
public class CenterActivity extends BaseActivity {

	CenterActivity activity;
	private Handler handler;
	CenterAdapter centerAdapter;
	private LoadingLayout loadingLayout;
	String subjectId = "";

	@Override
	protected void onDestroy() {
		// Removing itself keeps the shared list from holding a destroyed activity.
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.exam_center_layout);
		ActivityStack.activities.add(this);
		subjectId = this.getIntent().getStringExtra("subjectID");

		if (StringUtil.isEmpty(subjectId)) {
			subjectId = AppConfig.getSubjectId();
		}

		// Set at start so the caller gets 4098 whenever this screen finishes, unless a later call
		// replaces it.
		this.setResult(4098);

	}

	@Override
	protected void initVariables() {
		initHandler();
	}

	@Override
	protected void release() {

	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.titlebarTextView)).setText("全部习题");

		loadingLayout = (LoadingLayout) findViewById(R.id.loading_center);
		loadingLayout.setVisibility(View.GONE);
		View leftView = this.findViewById(R.id.leftButton);
		// Enlarges the back button's touch area beyond its drawn bounds.
		ViewUtil.expandClickArea(leftView, 20, 20, 80, 80);
		leftView.setVisibility(View.VISIBLE);
		this.findViewById(R.id.rightButton).setVisibility(View.GONE);

		leftView.setOnClickListener(new CenterBackListener(this));

	}

	@Override
	protected void addListeners() {

	}

	@Override
	protected void initData() {
		activity = this;
		centerAdapter = new CenterAdapter(activity, handler);
	}

	protected void initHandler() {
		handler = new CenterHandler(this);

	}
}
