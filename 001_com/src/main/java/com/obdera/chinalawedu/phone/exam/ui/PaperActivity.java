/*
 * Hosts the exam paper list, with the real work done by a PaperController created in loadData with
 * this activity and a PaperHandler. The controller is started in onStart and stopped in onStop, so
 * loadData has to have run before onStart. A paper index set through setPendingIndex is passed to
 * the controller on the next onResume and then cleared. The activity is also registered in the
 * shared ActivityStack list until it is destroyed.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;

@SuppressLint("HandlerLeak")
public class PaperActivity extends BaseActivity {
	PaperController controller;
	private LoadingLayout loadingLayout;
	protected ExamCenter examCenter;
	private PaperActivity thisActivity;
	private Handler handler;

	
	/**
	 * Index of a paper to select on the next resume; -1 means none.
	 */
	public int pendingIndex = -1;

	@Override
	protected void onDestroy() {
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.exam_paperlist_layout);
		// Paired with the removal in onDestroy so the static list keeps only live screens.
		ActivityStack.activities.add(this);
	}
	@Override
	protected void initData() {
		initHandler();
	}
	@Override
	protected void initViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);
	}
	@Override
	protected void initListeners() {
		

	}
	@Override
	protected void loadData() {
		// The "center" extra is cast and stored for other code; the controller reads it through
		// the activity.
		examCenter = (ExamCenter) getIntent()
				.getSerializableExtra("center");
		thisActivity = this;
		// initData has already created the handler, so the controller receives a non-null one.
		controller = new PaperController(thisActivity, handler);
	}
	@Override
	protected void onStart() {

		controller.start();
		super.onStart();
	}
	@Override
	protected void onStop() {
		controller.stop();
		super.onStop();
	}
	

	/**
	 * Called from outside this class to stop the loading animation and hide it.
	 */
	public void hideLoading() {
		loadingLayout.stopLoading();
		loadingLayout.setVisibility(View.GONE);
	}

	// 处理试卷列表的handler
	protected void initHandler() {
		handler = new PaperHandler(this);
	}

	public void setPendingIndex(int pendingIndex) {
		this.pendingIndex = pendingIndex;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// A pending selection is applied once and reset to -1, so later resumes do not select it
		// again.
		if (pendingIndex >= 0) {
			controller.selectPaper(pendingIndex);
			pendingIndex = -1;
		}
	}
	

	
	@Override
	protected void releaseResources() {
		
	}
}
