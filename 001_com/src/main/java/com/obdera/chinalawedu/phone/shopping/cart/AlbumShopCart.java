/*
 * Cart whose item list is filtered down to the courses whose ids appear in the album id array.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专辑选课时的购物车: 只计专辑中的课程
 */
public class AlbumShopCart extends DefaultShopCart {

	private final List<String> albumIds;

	public AlbumShopCart(Context context, String[] albumIds) {
		super(context);
		// A null array leaves an empty id list, so getItems then returns nothing.
		this.albumIds = albumIds == null ? new ArrayList<String>() : Arrays.asList(albumIds);
	}

	/**
	 * Only getItems filters. contains, add and remove still act on the whole cart.
	 */
	@Override
	public List<CartItem> getItems() {
		List<CartItem> items = new ArrayList<CartItem>();
		for (CartItem item : super.getItems()) {
			if (albumIds.contains(item.getCourseId())) {
				items.add(item);
			}
		}
		return items;
	}
}
