/*
 * CallbackTask bound to CourseListRequest, so Callback.onSuccess receives the List of Course.
 */
package com.obdera.chinalawedu.phone.shopping.task;

import com.obdera.chinalawedu.phone.shopping.request.CourseListRequest;
import com.obdera.chinalawedu.phone.app.entity.Course;
import java.util.List;

/**
 * 取选课目录,结果交给 Callback
 */
public class CourseListTask extends CallbackTask<List<Course>> {

	public CourseListTask(CourseListRequest request) {
		super(request);
	}
}
