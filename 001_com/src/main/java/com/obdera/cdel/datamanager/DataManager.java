/*
 * Process-wide singleton that keeps two name-keyed tables of data handlers, one for ordinary
 * handlers and one for end handlers. Registering a name again replaces its earlier handler, and
 * nothing is read back in this class.
 */
package com.obdera.cdel.datamanager;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称登记的数据处理器
 */
public class DataManager {

	private static final DataManager instance = new DataManager();

	private final Map<String, DataHandler> handlers = new HashMap<String, DataHandler>();
	private final Map<String, DataHandler> endHandlers = new HashMap<String, DataHandler>();

	public static DataManager getInstance() {
		return instance;
	}

	public void registerHandler(String name, DataHandler handler) {
		handlers.put(name, handler);
	}

	public void registerEndHandler(String name, DataHandler handler) {
		endHandlers.put(name, handler);
	}
}
