/*
 * Saves the given courses through CourseDao on whatever thread runs it, then sends what=0 to the
 * handler. A null handler just skips that signal.
 */
package com.obdera.chinalawedu.phone.app.task;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinalawedu.phone.app.db.CourseDao;
import com.obdera.chinalawedu.phone.app.entity.Course;

import java.util.List;

/**
 * 保存取到的选课目录,完成后给 handler 发一条空消息
 */
public class CourseSaveTask implements Runnable {

	private final Context context;
	private final Handler handler;
	private final List<Course> courses;

	public CourseSaveTask(Context context, Handler handler, List<Course> courses) {
		this.context = context;
		this.handler = handler;
		this.courses = courses;
	}

	@Override
	public void run() {
		new CourseDao(context).saveAll(courses);
		// The message follows saveAll, so if saving throws, no message is sent.
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
