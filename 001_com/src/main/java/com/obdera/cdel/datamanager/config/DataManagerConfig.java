/*
 * Eagerly created singleton that stores the client info, service id and uuid that callers set; it
 * has only setters, so nothing is read back in this class.
 */
package com.obdera.cdel.datamanager.config;

/**
 * DataManager 的客户端信息
 */
public class DataManagerConfig {

	private static final DataManagerConfig instance = new DataManagerConfig();

	private String clientInfo;
	private String serviceId;
	private String uuid;

	public static DataManagerConfig getInstance() {
		return instance;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
