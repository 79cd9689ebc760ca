package com.obdera.cdel.datamanager;

/**
 * DataManager 中登记的处理器
 */
public class DataHandler {
}
