package com.obdera.chinalawedu.phone.shopping.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.cart.CartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车: 列出已选课程和合计,长按移除
 */
public class ShoppingCartActivity extends BaseShoppingCartTitleActivity {

	private ListView listView;
	private TextView totalView;
	private View emptyView;
	private List<CartItem> items = new ArrayList<CartItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_layout);
		titleBar.setTitle(getString(R.string.shopping_cart_title));
		titleBar.showBackButton();
		titleBar.hideRightButton();
		listView = (ListView) findViewById(R.id.cart_list);
		totalView = (TextView) findViewById(R.id.cart_total);
		emptyView = findViewById(R.id.cart_empty);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				cartManager.remove(items.get(position));
				Toast.makeText(getApplicationContext(), R.string.shopping_cart_removed,
						Toast.LENGTH_SHORT).show();
				showItems();
				return true;
			}
		});
	}

	/**
	 * 购物车界面不显示数量角标(右键已隐藏),数量变化时重新列出课程
	 */
	@Override
	protected void updateCartCount(int num) {
		if (listView != null) {
			showItems();
		}
	}

	private void showItems() {
		items = cartManager.getItems();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		double total = 0;
		for (CartItem item : items) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", item.getCourseName());
			row.put("price", getString(R.string.shopping_course_price, String.format("%.2f", item.getPrice())));
			rows.add(row);
			total += item.getPrice();
		}
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "price" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		totalView.setText(getString(R.string.shopping_cart_total, items.size(), total));
	}
}
