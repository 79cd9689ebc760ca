package com.obdera.chinalawedu.phone.app.sequence;

/**
 * 字典同步的结果
 */
public interface SequenceListener<T> {
	/** 字典已更新并存入数据库 */
	void onUpdated(T type);

	/** 同步失败（无网络、请求失败或回复无法解析） */
	void onFailed(T type, String message);
}
