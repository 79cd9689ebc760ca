/*
 * Subject list adapter in which each row is a TextView with the subject name. A click calls
 * selectCourse on the host activity. ItemsAdapter holds the items as Object and they are cast to
 * SubjectItem on use. The activity must be a MySubjectActivity, or a click throws
 * ClassCastException.
 */
package com.obdera.chinalawedu.phone.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.MySubjectActivity;
import com.obdera.chinalawedu.phone.course.bean.SubjectItem;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 我的科目列表：一行一个科目名，点一行就在 MySubjectActivity 中选它来学习
 */
public class SubjectAdapter extends ItemsAdapter<Object> {

	private final Activity activity;

	public SubjectAdapter(Activity activity, List subjects) {
		super(subjects);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of the row layout must be a TextView, because the view is cast directly.
		TextView view = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.my_subject_item, parent, false));
		final SubjectItem subject = (SubjectItem) getItem(position);
		view.setText(subject.getSubjectName());
		// A new listener per bind captures this row's subject, so recycled rows select what they
		// display.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MySubjectActivity) activity).selectCourse(subject);
			}
		});
		return view;
	}
}
