package com.obdera.chinalawedu.phone.app.config;

/**
 * 应用的常量
 */
public class AppConstants {
	/** 已下载讲义（paper.xml）的加密键 */
	public static final String KEY = "<PAPER_KEY>";
}
