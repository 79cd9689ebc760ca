/*
 * Shows the courses in the cart with their count and price total, and leads on to checkout.
 * onCreate relies on super.onCreate having run the BaseActivity hooks, since it uses cartManager
 * from initData and the layers from findViews. It then shows the loading layer, keeps the current
 * item list and asks the cart manager to refresh, and the results go to cartListener.
 * refreshTotal, showContent and checkAutoCombine are package-visible, so other code in this
 * package can call them. Long-pressing an item removes it once a dialog confirms, the pay button
 * passes selectedList to OrderEntry, and onDestroy reports stats for the cart items.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.adapter.SelectedCourseAdapter;
import com.obdera.chinalawedu.phone.shopping.api.ShoppingApi;
import com.obdera.chinalawedu.phone.shopping.cart.CartItem;
import com.obdera.chinalawedu.phone.shopping.cart.CartListener;
import com.obdera.chinalawedu.phone.shopping.cart.CartManager;
import com.obdera.chinalawedu.phone.shopping.cart.LocalCartManager;
import com.obdera.chinalawedu.phone.shopping.cart.UserCartManager;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.chinalawedu.phone.shopping.widget.YiXuanGongJiBar;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.ViewUtil;
import com.obdera.stats.StatAgent;

import java.util.List;

public class HasSelectedActivity extends BaseActivity {

	private TextView leftButton;
	private TextView rightButton;

	private ProgressDialog progressDialog;

	/** 在线课程选课页面的listView */
	ListView listView;
	private View listContainer;
	/**
	 * The items shown and sent to checkout; refreshTotal and the pay button both read this list.
	 */
	List<CartItem> selectedList;

	String subjectId = "";

	private View emptyView;

	private LoadingLayout loadingLayout;
	private LoadErrLayout errLayout;
	private View contentView;

	private YiXuanGongJiBar suggestedBar;
	private TextView titleView;

	SelectedCourseAdapter adapter;

	/** 缓存选购购物车中的东西 */
	CartManager cartManager;
	/**
	 * Item list taken in onCreate before refresh; checkAutoCombine compares against it.
	 */
	private List<CartItem> originalList;
	static final String TAG = HasSelectedActivity.class.getSimpleName();

	@Override
	protected void initContentView() {
		setContentView(R.layout.shopping_has_selected);
	}

	@Override
	protected void initData() {
		// Same choice as the title-bar screens: a user cart when logged in, a local cart
		// otherwise. The listener is attached here so it is in place before onCreate calls
		// refresh.
		if (AppConfig.isLoggedIn()) {
			cartManager = new UserCartManager(
					getApplicationContext(), AppConfig.getUid());
		} else {
			cartManager = new LocalCartManager(getApplicationContext());
		}
		cartManager.setCartListener(cartListener);
	}

	@Override
	protected void findViews() {
		leftButton = (TextView) findViewById(R.id.bar_left);
		leftButton.setVisibility(View.VISIBLE);
		ViewUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		listView = (ListView) findViewById(R.id.class_list);
		rightButton = (TextView) findViewById(R.id.bar_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("去交费");
		suggestedBar = (YiXuanGongJiBar) findViewById(R.id.suggested);
		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText("已选课程");
		titleView.setVisibility(View.VISIBLE);

		/** 主体内容 */
		listContainer = findViewById(R.id.view_list);

		/** 没有选购课程的提示信息 */
		emptyView = findViewById(R.id.v_tips_noclass);

		Button btnGoToChooseClass = (Button) findViewById(R.id.btn_golooklook);
		// 没有课的提示信息
		emptyView.setVisibility(View.GONE);
		btnGoToChooseClass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 加载页 */
		contentView = findViewById(R.id.content);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		errLayout = (LoadErrLayout) findViewById(R.id.loading_err);
	}

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(leftClickListener);
		rightButton.setOnClickListener(rightClickListener);

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				showDeleteDialog((CartItem) adapter.getItem(position));
				return true;
			}
		});
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the loading layer with the default text and keeps content hidden until another
		// state is shown.
		showState(null);
		// Taken before refresh so that checkAutoCombine can compare against what the cart held
		// before.
		originalList = cartManager.getItems();
		cartManager.refresh();
	}

	protected void showDeleteDialog(final CartItem item) {
		final Dialog dialog = new Dialog(this, R.style.shop_cart_dialog);
		dialog.setContentView(R.layout.shop_delete_dialog);
		dialog.findViewById(R.id.delete).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removal goes through the manager, and the dialog closes whichever of its
						// buttons is pressed.
						cartManager.remove(item);
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/** 左侧按钮的监听事件 */
	private OnClickListener leftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/** 右侧按钮的监听事件 */
	private OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			OrderEntry.open(HasSelectedActivity.this, selectedList);
		}
	};

	@Override
	protected void onStop() {
		if (progressDialog != null && context != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onStop();
	}

	/**
	 * Shows at most one warning if any item from originalList is no longer in the cart, matching
	 * items by CartItem.equals. For example, if the original list holds A and B and the current
	 * one holds A and C, B is missing, so one warning appears and the loop stops. Nothing happens
	 * when originalList is null.
	 */
	final void checkAutoCombine() {
		List<CartItem> currentList = cartManager.getItems();
		if (originalList != null) {
			for (CartItem item : originalList) {
				if (!currentList.contains(item)) {
					NetWarnHelper.show(getApplicationContext(),
							R.string.buy_auto_combine);
					break;
				}
			}
		}
	}

	/**
	 * Posts to the course-tips URL for subjectId. The reply goes to responseListener and failures
	 * go to CourseTipsErrorListener.
	 */
	final void loadCourses() {

		Logger.info(TAG, "获取课程提示");
		String url = ShoppingApi.getCourseTipsUrl(subjectId);
		StringRequest request = new StringRequest(
				StringRequest.Method.POST, url,
				responseListener, new CourseTipsErrorListener(this));
		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	/** 返回数据的listener */
	Response.Listener<String> responseListener = new CourseTipsResponseListener(this);

	/**
	 * Sums the items' prices and counts them: prices 30.0 and 45.5 give setSummary(2, 75.5), and
	 * the list is shown. A null list skips the summary and shows the empty view. An empty list
	 * sets a zero summary and shows the list, then the empty view replaces it.
	 */
	final void refreshTotal() {
		if (selectedList != null) {
			int size = 0;
			double total = 0.0;
			for (CartItem item : selectedList) {
				total += item.getPrice();
				size++;
			}
			suggestedBar.setSummary(size, total);
			showList();
		}
		if (selectedList == null || selectedList.size() == 0) {
			showEmpty();
		}
	}

	private void showList() {
		listContainer.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
	}

	/**
	 * "error" shows the error layer with a retry listener, null shows the loading layer with the
	 * default text, and any other string becomes the loading text. Content is hidden in every
	 * case, and showContent is the way back.
	 */
	private void showState(String state) {
		if ("error".equals(state)) {
			errLayout.setOnRetryListener(new RetryClickListener(this));
			errLayout.setLoadImage(R.drawable.load_err);
			errLayout.setErrText(R.string.global_loading_error_retry);
			errLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setLoadImage(R.drawable.common_load);
			if (state == null) {
				loadingLayout.setLoadText(R.string.global_loading);
			} else {
				loadingLayout.setLoadText(state);
			}
			errLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		contentView.setVisibility(View.GONE);
	}

	final void showContent() {
		errLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	/** 返回数据出错处理的listener */
	Response.ErrorListener errorListener = new SelectedErrorListener(this);

	/** 返回信息的listener */
	private CartListener cartListener = new CartLoadListener(this);

	@Override
	protected void release() {
	
	}

	@Override
	protected void onDestroy() {
		// 第一个参数是用户登录后的id或者用户名，第二个参数是你需要统计的id,第三参数是你给该id起的名字
		if (cartManager != null) {
			List<CartItem> list = cartManager.getItems();

			if (list != null && !list.isEmpty()) {
				int id = 0;
				String name = "";
				for (CartItem item : list) {
					id = item.getId();
					name = item.getName();
					// Only items with a positive id and a non-empty name are reported, one event
					// per item, under the current uid.
					if (id > 0 && !TextUtils.isEmpty(name)) {
						StatAgent.onEvent(AppConfig.getUid(), "" + id, name);
					}
				}
			}
		}

		super.onDestroy();
	}

}
