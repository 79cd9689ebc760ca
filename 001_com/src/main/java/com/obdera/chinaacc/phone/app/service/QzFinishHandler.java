package com.obdera.chinaacc.phone.app.service;

import com.obdera.cdel.datamanager.DataHandler;

/**
 * 登记到 DataManager 的处理器
 */
public class QzFinishHandler extends DataHandler {
}
