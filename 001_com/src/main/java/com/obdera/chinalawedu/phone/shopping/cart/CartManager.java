/*
 * Stores a cart in the shop_cart table, keyed by uid, with the empty uid standing for the
 * signed-out cart. Reads go through DatabaseHelper cursors. addItem and remove write to the table,
 * then call changed, which broadcasts shopping_cart_change and calls the listener. refresh merges
 * the signed-out cart into a signed-in user's cart and removes the courses listed for that user in
 * user_course. It uses whatever user_course holds at the time it runs.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车: 表 shop_cart 中属于一个 uid 的课程。
 * 内容改变时发送广播 "shopping_cart_change"。
 */
public abstract class CartManager {

	public static final String ACTION_CART_CHANGE = "shopping_cart_change";

	protected final Context context;
	private final String uid;
	private CartListener cartListener;

	protected CartManager(Context context, String uid) {
		// Keeping the application context avoids holding on to an activity that may be destroyed.
		this.context = context.getApplicationContext();
		// A null uid maps to the empty string, the same key the signed-out cart uses.
		this.uid = uid == null ? "" : uid;
	}

	/**
	 * 购物车中的课程,按加入顺序
	 */
	public List<CartItem> getItems() {
		List<CartItem> items = new ArrayList<CartItem>();
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"SELECT _id, course_id, course_name, price FROM shop_cart WHERE uid = ? ORDER BY _id",
				new String[] { uid });
		// finally closes the cursor even when reading a column throws.
		try {
			while (cursor.moveToNext()) {
				CartItem item = new CartItem();
				item.setId(cursor.getInt(0));
				item.setCourseId(cursor.getString(1));
				item.setCourseName(cursor.getString(2));
				item.setPrice(cursor.getDouble(3));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * 课程是否已在购物车中
	 */
	public boolean contains(String courseId) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"SELECT 1 FROM shop_cart WHERE uid = ? AND course_id = ?",
				new String[] { uid, courseId });
		try {
			// moveToFirst returns true only when at least one row matched.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 加入一门课程,已在购物车中时不变
	 */
	public void addItem(CartItem item) {
		// OR IGNORE makes SQLite skip the row, instead of failing, when the row breaks a table
		// constraint.
		DatabaseHelper.getInstance().execSQL(
				"INSERT OR IGNORE INTO shop_cart (uid, course_id, course_name, price) VALUES (?, ?, ?, ?)",
				new Object[] { uid, item.getCourseId(), item.getCourseName(), item.getPrice() });
		changed();
	}

	/**
	 * 从购物车中移除一门课程
	 */
	public void remove(CartItem item) {
		DatabaseHelper.getInstance().execSQL("DELETE FROM shop_cart WHERE uid = ? AND course_id = ?",
				new Object[] { uid, item.getCourseId() });
		changed();
	}

	/**
	 * 购物车内容变化时回调(refresh、addItem、remove 之后)
	 */
	public void setCartListener(CartListener listener) {
		this.cartListener = listener;
	}

	/**
	 * 整理购物车: 登录用户的购物车并入未登录时加入的课程(自动合并),并去掉该用户已购买的课程
	 * (表 user_course),然后通知监听者。
	 */
	public void refresh() {
		// For the signed-out cart (empty uid), refresh skips the merge and the broadcast, but the
		// listener is still called.
		if (uid.length() > 0) {
			DatabaseHelper db = DatabaseHelper.getInstance();
			// Copies each signed-out row under this uid, then deletes the signed-out rows. For
			// example, guest course 5 plus user course 7 leaves the user with 5 and 7 and no guest
			// rows.
			db.execSQL("INSERT OR IGNORE INTO shop_cart (uid, course_id, course_name, price)"
					+ " SELECT ?, course_id, course_name, price FROM shop_cart WHERE uid = ''", new Object[] { uid });
			db.execSQL("DELETE FROM shop_cart WHERE uid = ''");
			db.execSQL("DELETE FROM shop_cart WHERE uid = ? AND course_id IN"
					+ " (SELECT courseID FROM user_course WHERE uid = ?)", new Object[] { uid, uid });
			context.sendBroadcast(new Intent(ACTION_CART_CHANGE));
		}
		if (cartListener != null) {
			cartListener.onCartChanged();
		}
	}

	private void changed() {
		context.sendBroadcast(new Intent(ACTION_CART_CHANGE));
		if (cartListener != null) {
			cartListener.onCartChanged();
		}
	}
}
