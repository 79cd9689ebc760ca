package com.obdera.chinaacc.phone.app.observer;

import com.obdera.frame.observer.BaseObserver;

/**
 * 注册到 ObserverManager 的观察者
 */
public class ExamObserver extends BaseObserver {
}
