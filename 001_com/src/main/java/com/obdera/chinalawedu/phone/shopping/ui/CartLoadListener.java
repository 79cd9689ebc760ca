/*
 * Cart listener for the selected-courses page that keeps a loaded flag. The first change triggers
 * the auto-combine check and course loading, and later changes refresh the adapter and the total.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import com.obdera.chinalawedu.phone.shopping.cart.CartListener;

/**
 * 已选课程页面的购物车变化: 第一次整理完后检查自动合并并取选课提示,之后只更新列表和合计
 */
class CartLoadListener implements CartListener {

	private final HasSelectedActivity activity;
	private boolean loaded;

	CartLoadListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCartChanged() {
		// selectedList is refreshed on every call, so the list used after loading is current.
		activity.selectedList = activity.cartManager.getItems();
		if (!loaded) {
			loaded = true;
			activity.checkAutoCombine();
			// 列表在选课提示返回后显示
			activity.loadCourses();
			return;
		}
		if (activity.adapter != null) {
			activity.adapter.setItems(activity.selectedList);
		}
		activity.refreshTotal();
	}
}
