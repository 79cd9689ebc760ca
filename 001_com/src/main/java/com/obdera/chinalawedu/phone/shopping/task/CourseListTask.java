package com.obdera.chinalawedu.phone.shopping.task;

import com.obdera.chinalawedu.phone.shopping.request.CourseListRequest;
import com.obdera.chinalawedu.phone.app.entity.Course;
import java.util.List;

/**
 * 取选课目录,结果交给 Callback
 */
public class CourseListTask extends ShopTask<List<Course>> {

	public interface Callback {
		void onSuccess(Object result);

		void onFail(Object error);
	}

	private Callback callback;

	public CourseListTask(CourseListRequest request) {
		super(request);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void succeeded(List<Course> result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	protected void failed(Object error) {
		if (callback != null) {
			callback.onFail(error);
		}
	}
}
