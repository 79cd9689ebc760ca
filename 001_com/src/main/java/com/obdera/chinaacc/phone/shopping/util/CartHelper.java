/*
 * Treats the static ModelApplication.nameList as the cart. showCart toasts its size, e.g.
 * "已选课程(3)" for three entries, and clearCart empties the list.
 */
package com.obdera.chinaacc.phone.shopping.util;

import android.content.Context;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;

/**
 * 选课中心的购物车：ModelApplication.nameList 里的课程 id
 */
public class CartHelper {

	/** 已选的课程：提示已选几门 */
	public static void showCart(Context context) {
		NoticeHelper.showMessage(context, "已选课程(" + ModelApplication.nameList.size() + ")");
	}

	/** 下单付款后清空购物车 */
	public static void clearCart(Context context) {
		ModelApplication.nameList.clear();
	}
}
