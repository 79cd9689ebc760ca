package com.obdera.chinalawedu.phone.app.model;

/**
 * 摇一摇结果。code 1 表示摇到东西;
 * type: 1 习题, 2 金币, 3 附近的同学, 4 其他, 5 学习卡, 6 没摇到
 */
public class ShakeResult {
	public int code;
	public int type;
	// 服务器给出的提示文字
	public String msg;
}
