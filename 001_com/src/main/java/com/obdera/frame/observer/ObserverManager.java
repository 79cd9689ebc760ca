/*
 * Lazy singleton holding a lock-guarded list of observers.
 */
package com.obdera.frame.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者登记处
 */
public class ObserverManager {

	private static ObserverManager instance;

	private final List<BaseObserver> observers = new ArrayList<BaseObserver>();

	public static synchronized ObserverManager getInstance() {
		if (instance == null) {
			instance = new ObserverManager();
		}
		return instance;
	}

	public synchronized void registerObservers(List<BaseObserver> list) {
		for (BaseObserver observer : list) {
			// Null entries and observers already in the list by equals are skipped, so registering
			// the same list twice adds nothing.
			if (observer != null && !observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}
}
