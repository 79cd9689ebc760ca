/*
 * Shows the order for the comma-separated course ids in the "selectCourse" intent extra, takes
 * payment for it, then refreshes local course data and reloads the order. loadOrder starts an
 * OrderInfoTask, and its onSuccess fills the order widget and builds the PayController for that
 * order number and price. Each pay button tags the clicked view with a channel name and hands it
 * to that controller. Pay, query, verify and recharge callbacks, the Activity result and the
 * WeChat broadcast all end in showPayError, onPayFail or showPayingState. showPayingState posts
 * message 10, whose handler runs createOrder, which reloads the order. The loading, error and
 * content views are shown one at a time by showLoading, showLoadError and showContent.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.cart.UserCartManager;
import com.obdera.chinalawedu.phone.shopping.cart.CartItem;
import com.obdera.chinalawedu.phone.shopping.cart.CartManager;
import com.obdera.chinalawedu.phone.shopping.db.ShoppingDbHelper;
import com.obdera.chinalawedu.phone.shopping.bean.OrderInfo;
import com.obdera.chinalawedu.phone.shopping.parser.OrderParser;
import com.obdera.chinalawedu.phone.shopping.parser.UserCourseParser;
import com.obdera.chinalawedu.phone.shopping.task.OrderInfoTask;
import com.obdera.chinalawedu.phone.shopping.task.UserCourseTask;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.chinalawedu.phone.shopping.widget.OrderWidget24;
import com.obdera.chinalawedu.phone.shopping.widget.PayBtnsBar;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.pay.PayTask;
import com.obdera.pay.controller.PayController;
import com.obdera.pay.controller.PayQuery;
import com.obdera.pay.recharge.CardRecharge;

/**
 * 订单信息及支付页面
 */
public class OrderActivity extends BaseActivity implements PayTask.OnPayListener, PayQuery.OnQueryListener,
		PayController.OnVerifyListener, CardRecharge.OnRechargeListener, OrderInfoTask.Callback {
	
	/**
	 * Set to this in initData; dismissProgress and showProgress do nothing while it is still null.
	 */
	static final String TAG = OrderActivity.class.getSimpleName();
	// 显示订单信息
	private OrderWidget24 orderWidget;
	// 显示支付类型
	PayBtnsBar payBar;
	// 加载提示
	private LoadingLayout loadingLayout;
	// 加载错误
	private LoadErrLayout errorLayout;
	// 内容
	private View contentView;
	// 返回按钮
	private TextView backButton;
	// 标题
	private TextView titleView;
	// handler
	Handler handler;
	// 支付控制器
	protected PayController payController;
	// 支付广播接收者
	PayResultReceiver payResultReceiver;
	private ProgressDialog progressDialog;
	OrderActivity instance;
	// 提示框
	private AlertDialog courseDialog,resultDialog;
	// 价格
	String price,selectedCourseIds;
	
	/**
	 * Unregisters the WeChat result receiver, if one is held, and closes any progress dialog
	 * before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if (payResultReceiver != null) {
			// 取消广播的注册
			LocalBroadcastManager.getInstance(
					getApplicationContext()).unregisterReceiver(payResultReceiver);
		}
		dismissProgress();
		super.onDestroy();
	}
	
	@Override
	protected void release() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadCourseData touches loadingLayout, errorLayout and contentView, so findViews must
		// have assigned them by this point.
		loadCourseData();
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.shopping_order_layout);
	}
	/**
	 * 加载课程
	 * 
	 */
	private void loadCourseData(){
		// Kept in a field because the retry button, recharge success and createOrder all reload
		// the order from it later.
		selectedCourseIds = getIntent().getStringExtra("selectCourse");
		if (!"".equals(selectedCourseIds)
				&& selectedCourseIds != null) {
			loadOrder(selectedCourseIds);
		} else {
			showLoadError(null);
		}
	}
	
	/**
	 * 订单信息
	 * 
	 * @param courseIds
	 *            课程id
	 */
	private void loadOrder(String courseIds) {
		if (NetUtil.isNetworkAvailable(OrderActivity.this)) {
			if (courseIds != null && courseIds.length() > 0) {
				showLoading(null);
				OrderInfoTask task = new OrderInfoTask(
						new OrderParser(
								AppConfig.getUid(), courseIds));
				task.setCallback(this);
				task.start();
			}
		} else {
			NetWarnHelper.show(getApplicationContext(),
					NetWarnHelper.ToastType.NET_WARN);
		}
	}

	@Override
	protected void initHandler() {
		// Only what 10, sent by scheduleOrderCheck, is acted on; every other message is ignored.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					// 支付成功后更新课程数据
					createOrder();
					break;
				default:
					break;
				}
				return false;

			}
		});
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// payController is null until onSuccess builds it, so a tap before the order has loaded
		// does nothing.
		payBar.setAccountPayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag string is the only thing that tells the controller which channel was
				// chosen; the other buttons set "alipay", "unionpay", "cardchange" and "wxpay".
				v.setTag("account");
				if (payController != null) {
					payController.startPay(v);
				}
			}
		});
		payBar.setAliPayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag("alipay");
				if (payController != null) {
					payController.startPay(v);
				}
			}
		});

		payBar.setUnionPayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag("unionpay");
				if (payController != null) {
					payController.startPay(v);
				}
			}
		});

		payBar.setCardPayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag("cardchange");
				if (payController != null) {
					payController.startPay(v);
				}
			}
		});

		payBar.setWXPayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag("wxpay");
				if (payController != null) {
					payController.startPay(v);
				}
			}
		});
	}

	@Override
	protected void findViews() {
		orderWidget = (OrderWidget24) findViewById(R.id.order_view);
		payBar = (PayBtnsBar) findViewById(R.id.paybtnbar);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		backButton = (TextView) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		ViewUtil.expandTouchArea(backButton, 0, 0, 0, 100);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText("去交费");
		titleView.setVisibility(View.VISIBLE);
		contentView = findViewById(R.id.content);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		errorLayout = (LoadErrLayout) findViewById(R.id.loading_err);
	}

	@Override
	protected void initData() {
		instance = this;

	}

	/**
	 * 显示UI内容
	 */
	final void showContent() {
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载
	 */
	private void showLoading(String tip) {
		loadingLayout.setLoadImage(R.drawable.common_load);
		// 加载提示消息
		if (tip == null) {
			loadingLayout.setLoadText(R.string.global_loading);
		} else {
			loadingLayout.setLoadText(tip);
		}
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	/**
	 * 关闭进度条
	 */
	final void dismissProgress() {
		if (instance != null && progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 显示进度条
	 */
	final void showProgress(String message) {
		if (instance != null) {
			// Cancels any dialog already open, so only one progress dialog is held at a time.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			progressDialog = DialogUtil.createProgressDialog(OrderActivity.this,
					message);
			progressDialog.show();
		}
	}

	/**
	 * 显示加载错误
	 */
	final void showLoadError(String tip) {
		// The listener reads selectedCourseIds again at tap time. If the ids are still empty, the
		// tap rebuilds this same error view.
		errorLayout.setOnLoadErrListener(new LoadErrLayout.OnLoadErrListener() {
			@Override
			public void onListenerRetry() {
				// 重新加载订单
				if (!"".equals(selectedCourseIds)
						&& selectedCourseIds != null) {
					loadOrder(selectedCourseIds);
				} else {
					showLoadError(null);
				}
			}
		});
		errorLayout.setLoadImage(R.drawable.load_err);
		if (tip == null) {
			errorLayout.setErrText(R.string.global_loading_error_retry);
		} else {
			errorLayout.setErrText(tip);
		}

		errorLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @param msg
	 *            提示消息
	 */
	final void showAlertDialog(String msg) {
		if (courseDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(msg);
			builder.setCancelable(false);
			builder.setNegativeButton("我的课程", courseListener);
	        courseDialog = builder.create(); 
		}
		 courseDialog.show();
	}
	/**
	 * 我的课程暂停学习提示框
	 */
	private DialogInterface.OnClickListener courseListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int btn) {
			// 通过抛出异常结束当前应用
			throw new NullPointerException("order buy success");
		}
	};
	/**
	 * 购买结果提示框的按钮
	 */
	private DialogInterface.OnClickListener resultListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int btn) {
			// 通过抛出异常结束当前应用
			throw new NullPointerException("order buy success");
		}
	};
	/**
	 * 订单
	 */
	final void createOrder() {
		// Clears the cached subject and course tables and this user's user_course rows before
		// refetching.
		ShoppingDbHelper dbHelper = new ShoppingDbHelper(
				this);
		// 删除字典表科目
		dbHelper.clearTable("subject");
		// 删除课程表
		dbHelper.clearTable("course");
		// 删除用户购买记录表
		dbHelper.delete("user_course",
				"uid=?", new String[] { AppConfig.getUid() });
		if (!TextUtils.isEmpty(selectedCourseIds)) {
			CartManager manager = new UserCartManager(
					this, AppConfig.getUid());
			// Empty segments are skipped: "12,,34" adds cart items for 12 and 34 only, each with
			// an empty name.
			String[] ids = selectedCourseIds.split(",");
			if (ids != null) {
				for (String id : ids) {
					if (!TextUtils.isEmpty(id)) {
						CartItem cartCourse = new CartItem();
						cartCourse.setCourseId(id);
						cartCourse.setCourseName("");
						manager.addItem(cartCourse);
					}

				}
			}
		}
		// Either outcome of the user-course fetch reloads the same order, so the page refreshes
		// even when that fetch fails.
		UserCourseTask getAllTask = new UserCourseTask(
				new UserCourseParser(
						AppConfig.getSid(), PhoneUtil
								.getAppVersion(getApplicationContext()), "1"));
		getAllTask.setCallback(new UserCourseTask.Callback() {
			@Override
			public void onSuccess(Object result) {
				// 重新加载订单
				loadOrder(selectedCourseIds);
			}

			@Override
			public void onFailure(Object error) {
				loadOrder(selectedCourseIds);
			}
		});
		getAllTask.start();
	}
	/**
	 * 延时1800毫秒发送消息通知页面
	 */
	 private void scheduleOrderCheck(){
		 // Each call queues a separate message, so two success callbacks in a row run createOrder
		 // twice.
		 Message msg = new Message();
		 msg.what = 10;
		 // 60*30 gives the 1800 ms delay.
		 handler.sendMessageDelayed(msg, 60*30);
	 }

	/**
	 * 显示购买结果提示框
	 */
	private void showResultDialog(int titleId) {
		// Built once, like courseDialog, so a titleId passed after the first call is not shown.
		if (resultDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titleId);
			builder.setCancelable(false);
			builder.setNegativeButton("我的课程", resultListener);
			resultDialog = builder.create();
		}
		resultDialog.show();
	}

	/**
	 * 支付服务请求错误提示
	 * 
	 */
	private void showPayError() {
		showContent();
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.buy_pay_error), Toast.LENGTH_LONG).show();
	}
	
   /**
    * Acts only on the "<package>.action.WXPayResult" action. A missing "WXPayResult" extra reads
    * as false and is treated as a failure. The receiver unregisters itself after handling one
    * result.
    */
   class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			 if (intent != null
					 && intent.getAction().equals(
							 getPackageName() + ".action.WXPayResult")) {
				 boolean payResult = intent.getBooleanExtra("WXPayResult", false);
				 if (payResult) {
					 // 支付成功
					 showPayingState();
					 
				 }else {
					// 支付失败
					 showPayError();
				}
				 // 取消广播的注册
				 if (payResultReceiver != null) {
						LocalBroadcastManager.getInstance(
								getApplicationContext()).unregisterReceiver(payResultReceiver);
					}
			 }
		}
		
   }
	   
	   
	/**
	 * 支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked; only the "pay_result" extra, compared
		// ignoring case, decides the outcome. "success" shows the verify text and calls verify,
		// whose answer comes back through onVerifySuccess or onVerifyFail. "fail" and "cancel"
		// both go to onPayFail. Any other value only closes the progress dialog.
		if (data != null){
			Bundle extras = data.getExtras();
			String result = extras.getString("pay_result");
			if (result != null){
				dismissProgress();
				if (result.equalsIgnoreCase("success")){
					showLoading(getResources().getString(R.string.buy_verify_union));
					payController.verify();
				}else if (result.equalsIgnoreCase("fail")){
					onPayFail();
				}else if (result.equalsIgnoreCase("cancel")){
					onPayFail();
				}
			}
		}
	}

	
	@Override
	public void onPaySuccess() {
		dismissProgress();
		showPayingState();
	}

	@Override
	public void onPayCancel() {
		// Only closes the progress dialog, leaving the page as it was.
		dismissProgress();
	}

	@Override
	public void onPayFail() {
		dismissProgress();
		showPayError();
	}

	@Override
	public void onQuerySuccess() {
		showPayingState();

	}

	@Override
	public void onQueryFail() {
		showPayError();
	}

	@Override
	public void onVerifySuccess() {
		showPayingState();
	}

	/**
	 * 显示支付服务的状态和开通课程状态
	 * 
	 */
	private void showPayingState() {
		// showLoading then hides the content again, so the loading view with the "opening course"
		// text is what stays visible until message 10 fires.
		showContent();
		showLoading(getResources().getString(R.string.buy_opening_course));
		scheduleOrderCheck();
	}

	@Override
	public void onVerifyFail() {
		showPayError();
	}

	@Override
	public void onRechargeSuccess() {
		// Reloads the order with the same ids, or shows the error view when there are none.
		showContent();
		if (!"".equals(selectedCourseIds)
				&& selectedCourseIds != null) {
			loadOrder(selectedCourseIds);
		} else {
			showLoadError(null);
		}
	}

	@Override
	public void onRechargeCancel() {
		showContent();
	}

	@Override
	public void onSuccess(Object result) {
		showContent();
		if (result != null) {
			OrderInfo info = (OrderInfo) result;
			orderWidget.setData(info);
			price = info.getPrice();
			// 支付按钮所付的就是这张订单
			payController = new PayController(this, info.orderNo, price);
			// Any price that parses to zero, such as "0" or "0.00", shows only the account pay
			// button, while "12.5" shows the other channels. With a null or empty price neither
			// method is called.
			if (!"".equals(price) && price != null) {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble == 0) {
					payBar.showAccountPay();
				} else {
					payBar.showOtherPay();
				}
			}
		}
	}

	@Override
	public void onFailure(Object error) {
		// showLoadError hides contentView again, so the error view is what ends up shown.
		showContent();
		showLoadError(getResources().getString(R.string.buy_order_fault));
	}
}
