package com.obdera.web.util;

/**
 * 网页里的论坛帖子跳转交给应用登记的导航器
 */
public class ForumNavigator {

	/** 应用实现的论坛导航 */
	public interface Navigator {
	}

	private static Navigator navigator;

	public static void register(Navigator n) {
		navigator = n;
	}
}
