/*
 * Expands every group the adapter reports at call time, so call it after the adapter holds its
 * data. Groups added later stay collapsed.
 */
package com.obdera.chinaacc.phone.shopping.util;

import com.obdera.chinaacc.phone.shopping.adapter.SubjectExpandableAdapter;
import com.obdera.frame.widget.EListView;

/**
 * 选课列表：每个科目（分组）都展开，课程直接可见
 */
public class CourseListHelper {

	public static void setupListView(EListView listView, SubjectExpandableAdapter adapter) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}
}
