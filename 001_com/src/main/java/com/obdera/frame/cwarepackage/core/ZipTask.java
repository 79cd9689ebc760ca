/*
 * Mutable row for the import list; status starts at IMPORTING, and only four of the listed codes
 * have constants here.
 */
package com.obdera.frame.cwarepackage.core;

/**
 * 导入列表中的一个课件包：显示的名称和导入状态。
 * 状态：0 导入中，1 导入成功，6 无网络，8 包中没有课件，9 未购买或服务器不认这个课件，10 空间不足，11 解压失败。
 */
public class ZipTask {
	public static final int IMPORTING = 0;
	public static final int DONE = 1;
	public static final int NOT_ALLOWED = 9;
	public static final int UNZIP_FAILED = 11;

	private String name;
	private int status = IMPORTING;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
