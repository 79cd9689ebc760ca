package com.obdera.frame.observer;

/**
 * 观察者基类：由 ObserverManager 登记
 */
public class BaseObserver {
}
