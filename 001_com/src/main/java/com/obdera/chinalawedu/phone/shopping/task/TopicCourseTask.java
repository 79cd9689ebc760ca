package com.obdera.chinalawedu.phone.shopping.task;

import com.obdera.chinalawedu.phone.shopping.request.TopicCourseRequest;
import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;
import java.util.List;

/**
 * 取专题课程,结果交给 Callback
 */
public class TopicCourseTask extends ShopTask<List<ShopCourse>> {

	public interface Callback {
		void onSuccess(Object result);

		void onFail(Object error);
	}

	private Callback callback;

	public TopicCourseTask(TopicCourseRequest request) {
		super(request);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void succeeded(List<ShopCourse> result) {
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
