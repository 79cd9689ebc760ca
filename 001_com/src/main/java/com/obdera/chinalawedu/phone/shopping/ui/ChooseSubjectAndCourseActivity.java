/*
 * Shows a major's course list under the cart title bar, adding SubjectCourseFragment with the
 * Major_Id extra, or -1 when the extra is absent. Its refreshData shows a loading dialog and
 * starts a subject sequence request whose listener is given this activity.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.os.Bundle;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.sequence.SequenceRequest;
import com.obdera.chinalawedu.phone.app.sequence.SequenceType;

/**
 * 专业下的课程列表Activity
 * 
 */
public class ChooseSubjectAndCourseActivity extends
		BaseShoppingCartTitleActivity {

	SubjectCourseFragment courseFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Major_Name");
		if (title != null) {
			titleBar.setTitle(title);
		}

		// After recreation the fragment manager restores the fragment, so adding it again would
		// duplicate it; courseFragment then stays null.
		if (savedInstanceState == null) {
			courseFragment = new SubjectCourseFragment();
			Bundle args = new Bundle();
			args.putInt("Major_Id", getIntent().getIntExtra("Major_Id", -1));
			courseFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container,
					courseFragment).commit();
		}
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		showLoadingDialog("正在更新数据");
		loadSubjects();
	}
	
	public void loadSubjects() {
		SequenceRequest request = new SequenceRequest<>(SequenceType.Subject);
		request.setListener(new SubjectUpdateListener(this));
		request.start();

	}
	
}
