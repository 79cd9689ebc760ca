package com.obdera.frame.theme;

/**
 * 主题：标题栏颜色
 */
public class ThemeConfig {

	/** 标题栏背景色 */
	public static int titleColor = 0xff2b8de2;
}
