/*
 * Holds one shared static login name, which starts as an empty string.
 */
package com.obdera.chinalawedu.phone.app.ui.page;

/**
 * 个人页显示的登录名
 */
public class UserPage {

	public static String loginName = "";
}
