package com.obdera.web.util;

/**
 * 网页里的账号跳转（登录、注册等）交给应用登记的导航器
 */
public class AccountNavigator {

	/** 应用实现的账号导航 */
	public interface Navigator {
	}

	private static Navigator navigator;

	public static void register(Navigator n) {
		navigator = n;
	}
}
