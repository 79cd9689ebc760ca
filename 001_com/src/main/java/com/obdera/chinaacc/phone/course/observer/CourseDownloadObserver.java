package com.obdera.chinaacc.phone.course.observer;

import com.obdera.frame.observer.BaseObserver;

/**
 * 注册到 ObserverManager 的观察者
 */
public class CourseDownloadObserver extends BaseObserver {
}
