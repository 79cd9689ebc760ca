/*
 * Runs the order web page and turns its JavaScript calls into native payments. Each pay method on
 * the bridge starts one payer or opens the installment screen, and results return through the
 * listener callbacks, onActivityResult or the WeChat receiver. The success callbacks for card,
 * union, Alipay, WeChat and installment payment clear ModelApplication.nameList and call
 * scheduleVerify. After 500 ms the handler creates the order, and both its success and failure
 * paths notify CourseActivity observers, clear the cart and finish. backCount and courseDeleted,
 * updated by the web client and the bridge, decide whether Back steps back in the page or closes
 * the screen.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.frame.util.UrlUtil;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.app.ui.CourseActivity;
import com.obdera.chinaacc.phone.shopping.course.ResultDispatcher;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.model.PageInfo;
import com.obdera.chinaacc.phone.shopping.request.AccountPayRequest;
import com.obdera.chinaacc.phone.shopping.request.AliPayRequest;
import com.obdera.chinaacc.phone.shopping.request.CreateOrderRequest;
import com.obdera.chinaacc.phone.shopping.request.StudyCardPayRequest;
import com.obdera.chinaacc.phone.shopping.request.UnionPayRequest;
import com.obdera.chinaacc.phone.shopping.util.CartHelper;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.pay.StudyCardPayer;
import com.obdera.pay.alipay.AliPayer;
import com.obdera.pay.channel.AccountPayer;
import com.obdera.pay.channel.UnionPayer;
import com.obdera.pay.wechat.WxPayTask;
import com.obdera.pay.wechat.WxPayTrigger;
import com.stat.agent.EventAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单页面
 * 
 */
public class OrderWebActivity extends BaseShopWebActivity implements
		StudyCardPayer.OnStudyCardPayListener, AccountPayer.OnAccountPayListener,
		UnionPayer.OnUnionPayListener, AliPayer.OnAliPayListener {

	int majorId = -1;
	// 所选科目
	String selectCourse = "";

	private Context context;
	// 进度提示框
	private ProgressDialog progressDialog;
	// 微信支付结果接收器
	private WxPayReceiver wxPayReceiver;
	// 银联支付类对象
	protected UnionPayer unionPayer;
	/**
	 * Set to 1 by deleteCartCourseSuccess and not reset in this class. While it is 1, page
	 * navigations stop raising backCount.
	 */
	private int courseDeleted = 0;
	/**
	 * Raised by each in-page navigation and lowered by one in-page back step. Back goes back in
	 * the web history only when the count is exactly 1.
	 */
	private int backCount = 0;// 返回键按钮次数计数

	/**
	 * Built in initData from the cart bundle's voucher list. It stays null when no bundle was
	 * passed or the list is empty.
	 */
	private String voucherJson;
	private ArrayList<PageInfo> voucherList;

	// 验证定单使用进度条的等待时间
	private static final int WAITING_PAY_VERIFY = 10;

	/**
	 * Created on the activity's main thread, so work posted from bridge or payer callbacks runs
	 * its UI steps here. Code 10 (WAITING_PAY_VERIFY) shows the dialog and creates the order when
	 * online; offline it only shows the network notice. Code 15 is sent by createOrder's success
	 * callback, and any other code only closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 检查网络并创建订单
			case WAITING_PAY_VERIFY:
				showProgress(getResources().getString(
						R.string.buy_opening_course));
				if (NetUtil.isConnected(mContext)) {
					createOrder();
				} else {
					NoticeHelper.showNotice(getApplicationContext(),
							NoticeHelper.NoticeType.NET_WARN);
				}
				break;
			// 创建订单成功
			case 15:
				dismissProgress();
				// Tells observers of CourseActivity's URI that course data changed. createOrder's
				// failure path sends the same notification before clearing the cart.
				getContentResolver().notifyChange(CourseActivity.observerUri,
						null);
				// 清空购物车
				CartHelper.clearCart(getApplicationContext());
				finish();
				break;
			default:
				dismissProgress();
				break;
			}
			super.handleMessage(msg);
			
		}
	};

	@Override
	protected void initData() {
		super.initData();
		context = this;
		selectCourse = getIntent().getStringExtra("selectCourse");
		majorId = getIntent().getIntExtra("majorId", -1);

		// PromptActivty forwards this bundle when it had one. Its "voucherData" entry is a
		// serialized PageInfo list that buildVoucherJson turns into JSON.
		Bundle bundle = getIntent().getBundleExtra("cartData");
		if (bundle != null) {
			voucherList = (ArrayList<PageInfo>) bundle
					.getSerializable("voucherData");
			voucherJson = buildVoucherJson(voucherList);
			Log.i("request", "优惠券=" + voucherJson);
		}
	}

	/**
	 * 初始化网页
	 */
	@Override
	public void initWebView() {
		// 实例化JavaScriptInterface类
		JavaScriptInterface jsi = new JavaScriptInterface();
		// 通过addJavascriptInterface()将Java对象映射到JS对象
		// 参数1：Java对象
		// 参数2：Javascript对象名
		this.shopWebView.addJavascriptInterface(jsi, "JavaScriptInterface");
		// The custom client counts in-page navigations, and the back button bound next depends on
		// that count.
		this.shopWebView.setWebViewClient(webClient);
		bindBackButton();
	}

	private void bindBackButton() {
		// 绑定返回按钮事件  
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same rule as onKeyDown. With web history and backCount exactly 1, it steps back
				// once and the count drops to 0. Otherwise it closes the screen; for example,
				// after two navigations (backCount 2) Back closes rather than stepping back.
				if (shopWebView != null && shopWebView.canGoBack())
				{
					if (backCount == 1)
					{
                        shopWebView.goBack(); 
						backCount--;
					}
					else
					{
						finish();
					}
				}
				else
				{
					finish();
				}
			}
		});
	}

	private WebViewClient webClient = new WebViewClient() {
		// Each link is loaded through UrlUtil.formatUrl into the same view. Unless a cart course
		// was deleted, each link also raises backCount; for example, one tap from the first page
		// gives 1, so Back returns to that page.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 计数
			if (courseDeleted != 1) {
				backCount++;
			}
			view.loadUrl(UrlUtil.formatUrl(url));
			return false;
		};

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
		};

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		};
	};

	@Override
	public String getPageUrl() {
		// Relies on the context field set in initData. onAccountPayFinish also uses it to reload
		// the page.
		return ShoppingApi.buildOrderDetailUrl(context);
	}

	// ////////////////支付相关的回调方法 start//////////////////////
	@Override
	public void onAccountPayFinish() {
		// Balance payment does not go through scheduleVerify. It only closes the dialog and
		// reloads the order page from getPageUrl.
		dismissProgress();
		shopWebView.loadUrl(UrlUtil.formatUrl(getPageUrl()));
	}

	@Override
	public void onCardPayFail() {
		dismissProgress();
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.buy_pay_error),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCardPaySuccess() {
		dismissProgress();
		// nameList is cleared before verification on each payment success path.
		// deleteCartCourseSuccess is what fills it.
		ModelApplication.nameList.clear();
		scheduleVerify();
	}

	@Override
	public void onUnionPayFail() {
		dismissProgress();
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.buy_pay_error),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onUnionPaySuccess() {
		dismissProgress();
		ModelApplication.nameList.clear();
		scheduleVerify();

	}

	@Override
	public void onPayCancel() {
		dismissProgress();
	}

	@Override
	public void onPayFail() {
		// 支付失败
		dismissProgress();
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.buy_pay_error),
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void onPaySuccess() {
		// 支付成功
		dismissProgress();
		ModelApplication.nameList.clear();
		scheduleVerify();
	}

	// /////////////////支付相关的回调方法 end/////////////////////
	/**
	 * 延时发送验证消息
	 */
	private void scheduleVerify() {
		// Posting through the main-thread handler moves order creation onto the UI thread after
		// 500 ms, whichever thread the payer or bridge callback ran on.
		Message m = new Message();
		m.what = WAITING_PAY_VERIFY;
		handler.sendMessageDelayed(m, 500);
	}

	/**
	 * 生成订单
	 */
	private void createOrder() {
		// 创建定单
		ResultDispatcher dispatcher = new ResultDispatcher(
				new CreateOrderRequest());
		// Success only posts code 15, so its cleanup runs on the handler. Failure shows the fault
		// toast and performs the same notify, cart clear and finish directly in the callback.
		dispatcher.setCallback(new ResultDispatcher.ResultCallback() {

			@Override
			public void onSuccess(Object obj) {
				handler.sendEmptyMessage(15);
			}

			@Override
			public void onFailure(Object obj) {
				dismissProgress();
				ToastUtil.show(context,
						getResources().getString(
								R.string.course_subject_fault));
				getContentResolver().notifyChange(CourseActivity.observerUri,
						null);
				CartHelper.clearCart(getApplicationContext());
				finish();
			}
		});
		dispatcher.dispatch();
	}

	/**
	 * 接收返回的数据信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 665 with result 666 belongs to the installment screen started by startCMBPay and
		// is treated as a paid order. Any other result that carries data is read as a union pay
		// return. "success" shows the verify dialog and asks unionPayer to verify, "fail" and
		// "cancel" both go to onPayFail, and other values only close the dialog. Exceptions are
		// caught and printed, such as a result whose data has no extras bundle.
		try {
			if (requestCode == 665 && resultCode == 666) {
				onPaySuccess();
			} else if (data != null) {
				// 银联支付返回参数
				Bundle bundle = data.getExtras();
				String partnerResult = bundle.getString("pay_result");
				if (partnerResult != null) {
					dismissProgress();
					if (partnerResult.equalsIgnoreCase("success")) {
						showProgress(getResources().getString(
								R.string.buy_verify_union));
						unionPayer.verify();
					} else if (partnerResult.equalsIgnoreCase("fail")) {
						onPayFail();
					} else if (partnerResult.equalsIgnoreCase("cancel")) {
						onPayFail();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPayError() {
		dismissProgress();
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.buy_pay_error),
				Toast.LENGTH_LONG).show();
	}

	// js控制类，负责给各个支付助手类传递支付信息
	public class JavaScriptInterface {

		@JavascriptInterface
		public void startUnoinPay(String money) {
			// A null or empty amount is ignored. Each call replaces any earlier UnionPayer, so the
			// verify step in onActivityResult uses the latest one.
			if (StringUtil.isNotNull(money)) {
				EventAgent.onEvent(OrderWebActivity.this, "Payfor_YL");

				showProgress(getResources().getString(R.string.global_loading));

				if (unionPayer != null) {
					unionPayer = null;
				}
				unionPayer = new UnionPayer(
						OrderWebActivity.this,
						new UnionPayRequest(
								getApplicationContext(),
								AppConfig.getSid(), "",
								money));
				unionPayer.setListener(OrderWebActivity.this);
				unionPayer.start();
			}
		}

		// 余额支付
		@JavascriptInterface
		public void startAccountPay() {
			// Takes no amount from the page; the request is built from the user id and context
			// alone.
			showProgress(getResources().getString(R.string.global_loading));
			AccountPayer accountPay = new AccountPayer(
					new AccountPayRequest(AppConfig.getUid(), context));
			accountPay.setListener(OrderWebActivity.this);
			accountPay.start();
		}

		// 分期支付入口
		@JavascriptInterface
		public void startCMBPay(String orderMoney) {
			// Request code 665 is the one onActivityResult matches for installment results.
			Intent intent = new Intent(mContext, FQPayWebActivity.class);
			intent.putExtra("orderMoneyStr", orderMoney);
			startActivityForResult(intent, 665);
		}

		// 学习卡支付
		@JavascriptInterface
		public void startStudyCardPay() {
			EventAgent.onEvent(OrderWebActivity.this, "Payfor_XX");
			StudyCardPayer studyCardPay = new StudyCardPayer(
					OrderWebActivity.this, new StudyCardPayRequest());
			studyCardPay.setListener(OrderWebActivity.this);
			studyCardPay.pay(AppConfig.getUid(),
					AppConfig.getUserName());
		}

		// 支付宝支付
		@JavascriptInterface
		public void startAliPay(String money) {
			// The analytics event is logged even for an empty amount, but only a non-empty amount
			// starts the payer. It is started with an empty first field and mode 0, whereas
			// huabeiPayFinished passes the page's selectedTimes and mode 1.
			EventAgent.onEvent(OrderWebActivity.this, "Payfor_ZF");
			Logger.info(logTag, "支付宝支付,正在获取签名...");
			if (StringUtil.isNotNull(money)) {
				AliPayer alipay = new AliPayer(
						OrderWebActivity.this,
						new AliPayRequest(
								OrderWebActivity.this, "", money, 0));
				alipay.setListener(OrderWebActivity.this);
				alipay.start();
			}
		}

		// 花呗支付
		@JavascriptInterface
		public void huabeiPayFinished(String huabeiCoupon) {
            try {
                // Expects "selectedTimes" and "orderMoney" keys; for example
                // {"selectedTimes":"3","orderMoney":"100.00"} starts Alipay with "3", "100.00" and
                // mode 1. A missing key or malformed text throws JSONException, which is printed,
                // and no payment starts.
                JSONObject huabeiJSON = new JSONObject(huabeiCoupon);
                String selectedTimes = huabeiJSON.getString("selectedTimes");
                String orderMoney = huabeiJSON.getString("orderMoney");
                AliPayer alipay = new AliPayer(OrderWebActivity.this, new AliPayRequest(OrderWebActivity.this, selectedTimes,orderMoney,1));
                alipay.setListener(OrderWebActivity.this);
                alipay.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		// 分期回调
		@JavascriptInterface
		public void fqPayFinished(String result) {
			// Same success rule as FQPayWebActivity: only the exact string "ok" leads to order
			// verification.
			if (StringUtil.isNotNull(result) && "ok".equals(result)) {
				ModelApplication.nameList.clear();
				scheduleVerify();
			}
		}

		// 微信支付
		@JavascriptInterface
		public void startWXPay(String money) {
			EventAgent.onEvent(OrderWebActivity.this, "Payfor_WX");
			// Each call registers a receiver for the package-scoped WXPayResult action before the
			// task starts. WxPayReceiver unregisters the one held in wxPayReceiver once a result
			// arrives. The trigger shows the loading dialog when the task starts and closes it
			// when the task finishes.
			if (!TextUtils.isEmpty(money)) {
				// 注册微信支付结果接收器
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(getPackageName() + ".action.WXPayResult");
				wxPayReceiver = new WxPayReceiver();
				LocalBroadcastManager
						.getInstance(getApplicationContext()).registerReceiver(
								wxPayReceiver, intentFilter);

				String appId = ConfigManager.getInstance().getProperties()
						.getProperty("wxappid");
				String apiKey = ConfigManager.getInstance().getProperties()
						.getProperty("courseapi");
				String url = ConfigManager.getInstance().getProperties()
						.getProperty("WX_PAY_REQUEST");
				String pkey3 = ConfigManager.getInstance().getProperties()
						.getProperty("PERSONAL_KEY3");

				WxPayTrigger trigger = new WxPayTrigger() {

					@Override
					public void onStart() {
						showProgress(getResources().getString(
								R.string.global_loading));
					}

					@Override
					public void onFinish() {
						dismissProgress();
					}

				};
				String instid = PhoneUtil.getDeviceId(mContext);
				String userID = AppPreference
						.getInstance()
						.getUserId();
				String pkey = AppPreference
						.getInstance()
						.getPersonalKey();

				WxPayTask wxpay = new WxPayTask(
						getApplicationContext(), appId, trigger);
				// Values are passed by position, so this order must match what WxPayTask reads.
				// Element 0 is the "courseapi" property joined directly to "WX_PAY_REQUEST".
				String[] wxInfo = new String[] { apiKey + url, pkey3,
						AppConfig.getSid(), money, pkey, "1",
						instid, userID, "1" };
				wxpay.execute(wxInfo);
			}
		}

		@JavascriptInterface
		public void deleteCartCourseSuccess(String jsonStr) {
			// courseDeleted is set before parsing, so even malformed JSON stops later navigations
			// from counting. nameList is then refilled from the comma-separated "combineCourse";
			// for example "a,b" adds "a" and "b", while an empty or one-character value leaves the
			// list empty.
			try {
				courseDeleted = 1;
				JSONObject json = new JSONObject(jsonStr);
				String combineCourse = json.getString("combineCourse");
				ModelApplication.nameList.clear();
				if (combineCourse != null && combineCourse.length()>1) {
					String[] courses = combineCourse.split(",");
					for (int i = 0; i < courses.length; i++) {
						ModelApplication.nameList.add(courses[i]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 微信回调监听
	class WxPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the package-scoped action is handled, and a missing "WXPayResult" flag counts
			// as failure. Success clears nameList and schedules verification. Either way the
			// receiver in wxPayReceiver is then unregistered, so one registration handles one
			// result.
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals(getPackageName() + ".action.WXPayResult")) {
					Boolean result = intent.getBooleanExtra("WXPayResult",
							false);
					dismissProgress();
					if (result) {
						ModelApplication.nameList.clear();
						scheduleVerify();
					} else {
						dismissProgress();
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.buy_pay_error),
								Toast.LENGTH_LONG).show();
					}

					if (wxPayReceiver != null) {
						LocalBroadcastManager
								.getInstance(getApplicationContext())
								.unregisterReceiver(wxPayReceiver);
					}
				}
			}
		}
	}

	/**
	 * 构建优惠券集合json串
	 * 
	 * @param voucherDatas
	 *            优惠券集合
	 * @return 优惠券json串，集合为空或出错时为null
	 */
	private String buildVoucherJson(List<PageInfo> voucherDatas) {
		String voucherList = null;
		if (null != voucherDatas && voucherDatas.size() > 0) {
			try {
				JSONObject root = new JSONObject();
				JSONArray personList = new JSONArray();
				JSONObject person = null;
				// Each PageInfo's page number becomes "voucherID" and its page size becomes
				// "isUse". For example, one entry with page number 12 and size 1 gives a single
				// array object with voucherID 12 and isUse 1.
				for (PageInfo bean : voucherDatas) {
					person = new JSONObject();
					person.put("voucherID", bean.getPageNum());
					person.put("isUse", bean.getPageSize());
					personList.put(person);

				}
				root.put("voucherList", personList);
				voucherList = root.toString();
				Log.i("request", "优惠券json串=" + voucherList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return voucherList;
	}

	/**
	 * 关闭提示框
	 * 
	 */
	private void dismissProgress() {
		// Cancels the dialog and drops the reference so the next showProgress starts fresh. With
		// no dialog open it does nothing, so callbacks can call it regardless of state.
		if (mContext != null && progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param msg
	 *            显示信息
	 */
	private void showProgress(final String msg) {
		// the payment methods of the page's bridge call it on the web view's bridge thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mContext != null) {
					// Any dialog still open is cancelled before a new one is made, so at most one
					// loading dialog exists at a time.
					if (progressDialog != null) {
						progressDialog.cancel();
						progressDialog = null;
					}

					progressDialog = DialogUtil.createLoadingDialog(OrderWebActivity.this, msg);
					progressDialog.show();
				}
			}
		});
	}

	/**
	 * 重写返回按钮事件 提供为null情况的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true and follows the same backCount rule as the back button. Other
		// keys go to the base class.
		boolean stop = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shopWebView != null && shopWebView.canGoBack()) {
				if (backCount == 1) {
					shopWebView.goBack();
					backCount--;
				} else {
					finish();
				}
			}else{
				finish();
			}
		} else {
			stop = super.onKeyDown(keyCode, event);
		}

		return stop;
	}

}
