/*
 * Forwards forum jumps from web pages to one statically registered Navigator. open returns false
 * and does nothing until register is called, and a later register replaces the earlier one.
 */
package com.obdera.web.util;

import android.content.Context;

import com.obdera.web.model.ForumPost;

/**
 * 网页里的论坛帖子跳转交给应用登记的导航器
 */
public class ForumNavigator {

	/** 应用实现的论坛导航 */
	public interface Navigator {
		void open(Context context, ForumPost post);
	}

	private static Navigator navigator;

	public static void register(Navigator n) {
		navigator = n;
	}

	/** 打开论坛页或帖子；应用没登记导航器时返回 false */
	public static boolean open(Context context, ForumPost post) {
		if (navigator == null) {
			return false;
		}
		navigator.open(context, post);
		return true;
	}
}
