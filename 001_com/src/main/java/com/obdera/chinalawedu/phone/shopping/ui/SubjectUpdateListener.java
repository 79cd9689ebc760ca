/*
 * Runs when the subject dictionary update finishes and always hides the activity's loading dialog
 * first. On success it reloads the course fragment, finding it in the container if the field is
 * empty. On failure it shows a load-failure toast unless the activity is finishing.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.sequence.SequenceListener;
import com.obdera.chinalawedu.phone.app.sequence.SequenceType;

/**
 * 科目字典同步完: 关闭等待框;成功时重新加载科目和课程
 */
public class SubjectUpdateListener implements SequenceListener<SequenceType> {

	private final ChooseSubjectAndCourseActivity activity;

	public SubjectUpdateListener(ChooseSubjectAndCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdated(SequenceType type) {
		activity.hideLoadingDialog();
		SubjectCourseFragment fragment = activity.courseFragment;
		if (fragment == null) {
			// 界面重建后 courseFragment 为空,由 FragmentManager 恢复的那个在 container 中
			Fragment restored = activity.getSupportFragmentManager().findFragmentById(R.id.container);
			// The instanceof test also rejects null and any other fragment in the container, so
			// reload is only called on a SubjectCourseFragment.
			if (restored instanceof SubjectCourseFragment) {
				fragment = (SubjectCourseFragment) restored;
			}
		}
		if (fragment != null) {
			fragment.reload();
		}
	}

	@Override
	public void onFailed(SequenceType type, String message) {
		activity.hideLoadingDialog();
		// No toast is shown once the activity is finishing.
		if (!activity.isFinishing()) {
			Toast.makeText(activity.getApplicationContext(), R.string.shopping_load_fail,
					Toast.LENGTH_SHORT).show();
		}
	}
}
