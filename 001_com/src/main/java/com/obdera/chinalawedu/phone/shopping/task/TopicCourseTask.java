/*
 * CallbackTask bound to TopicCourseRequest, so Callback.onSuccess receives the List of ShopCourse
 * for one topic.
 */
package com.obdera.chinalawedu.phone.shopping.task;

import com.obdera.chinalawedu.phone.shopping.request.TopicCourseRequest;
import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;
import java.util.List;

/**
 * 取专题课程,结果交给 Callback
 */
public class TopicCourseTask extends CallbackTask<List<ShopCourse>> {

	public TopicCourseTask(TopicCourseRequest request) {
		super(request);
	}
}
