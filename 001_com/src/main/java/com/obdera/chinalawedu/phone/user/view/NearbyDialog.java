/*
 * Shows one classmate's courses as a list inside a dialog and reports a chosen course through
 * OnCourseClickListener. setAdapter supplies the rows, setCourseId stores an id and checks the
 * matching row, and selected() looks that id up so the report button can pass the course to its
 * listener. Tapping a row passes that row's course to a second listener, but the stored id changes
 * only through setCourseId. Call setAdapter before setCourseId, because rows are only checked
 * against an adapter that is already set.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.user.adapter.CourseListAdapter;

/**
 * 一位同学的课程：点课程名选中它，点“学习报告”打开选中课程的报告
 */
public class NearbyDialog extends Dialog {

	/** 选了一门课 */
	public interface OnCourseClickListener {
		void onCourseClick(Course2 course);
	}

	private final ListView listView;
	private final TextView reportButton;
	private CourseListAdapter adapter;
	private String courseId;

	public NearbyDialog(Context context, int style, int layout) {
		super(context, style);
		setContentView(layout);
		listView = (ListView) findViewById(R.id.nearby_course_list);
		reportButton = (TextView) findViewById(R.id.nearby_course_report);
	}

	public void setAdapter(CourseListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	/** 选中的课程（没有时为第一门） */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
		// A null id checks no row, since equals(null) is false for every item. With no adapter
		// nothing is marked, but the id is still kept.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			listView.setItemChecked(i, adapter.getItem(i).getCourseId().equals(courseId));
		}
	}

	private Course2 selected() {
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// With no stored id the first course is returned. An empty adapter or an id with no
			// match gives null, and the report button then does nothing.
			if (courseId == null || adapter.getItem(i).getCourseId().equals(courseId)) {
				return adapter.getItem(i);
			}
		}
		return null;
	}

	public void setOnListItemClickListener(final OnCourseClickListener listener) {
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Course2 course = selected();
				if (course != null) {
					listener.onCourseClick(course);
				}
			}
		});
	}

	public void setOnCourseItemClickListener(final OnCourseClickListener listener) {
		// setItemChecked has no effect while the list has no choice mode. The check marks from
		// setCourseId therefore only appear once this listener has been set.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onCourseClick(adapter.getItem(position));
			}
		});
	}
}
