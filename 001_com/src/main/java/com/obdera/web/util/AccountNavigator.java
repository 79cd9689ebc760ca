/*
 * Forwards account actions from web pages to a Navigator that the app registers in a static field.
 * Each open method returns false and does nothing while none is registered. A later register call
 * replaces the earlier navigator, and register(null) turns the jumps off again.
 */
package com.obdera.web.util;

import android.content.Context;

/**
 * 网页里的账号跳转（登录、注册等）交给应用登记的导航器
 */
public class AccountNavigator {

	/** 应用实现的账号导航 */
	public interface Navigator {
		void openLogin(Context context);

		void openRegister(Context context);

		void openCustomerService(Context context);
	}

	private static Navigator navigator;

	/**
	 * register(Navigator) stores the navigator, while register(Context) below opens the register
	 * page; the overload is chosen by argument type.
	 */
	public static void register(Navigator n) {
		navigator = n;
	}

	/** 打开登录页；应用没登记导航器时不跳转，返回 false */
	public static boolean openLogin(Context context) {
		if (navigator == null) {
			return false;
		}
		navigator.openLogin(context);
		return true;
	}

	public static boolean openRegister(Context context) {
		if (navigator == null) {
			return false;
		}
		navigator.openRegister(context);
		return true;
	}

	public static boolean openCustomerService(Context context) {
		if (navigator == null) {
			return false;
		}
		navigator.openCustomerService(context);
		return true;
	}

	/** 同 openLogin */
	public static boolean login(Context context) {
		return openLogin(context);
	}

	/** 打开注册页（同 openRegister；register(Navigator) 是登记导航器） */
	public static boolean register(Context context) {
		return openRegister(context);
	}
}
