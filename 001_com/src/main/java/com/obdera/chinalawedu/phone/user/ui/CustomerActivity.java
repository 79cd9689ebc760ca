/*
 * Screen that lets the user phone one of two configured numbers or open ChatMsgActivity. It shows
 * an unread-message count taken from CustomerMsgAdapter. Each onResume with a network reloads the
 * count through loadListener. That listener stores the count and shows it on the view unless it is
 * empty or "0". Opening the message detail passes the count along, then clears both the badge and
 * the saved count for the current user. release cancels pending requests under this class's tag.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.user.ui.customer.CustomerMsgAdapter;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.chinalawedu.phone.user.view.Circle;
import com.obdera.chinalawedu.phone.user.view.CustomerView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;

/**
 * 我班助教
 * 
 * 
 */
public class CustomerActivity extends BaseInjectActivity {
	/** 请求标识 */
	static final String tag = ChatMsgActivity.class.getSimpleName();
	/** 界面 */
	CustomerView customerView;
	/** 助教消息列表适配器 */
	CustomerMsgAdapter adapter;
	/** 消息条数 */
	String count;
	/**
	 * Set in initData from AppSettings.getInstance(), the same source as the inherited dataManager
	 * field.
	 */
	AppSettings dataManager2;

	@Override
	protected ActivityView createView() {
		customerView = new CustomerView();
		return customerView;
	}

	@Override
	protected void initListeners() {
		customerView.setCircleColor(Circle.defaultColor);
		// The activity is the click handler for the whole view, so all button ids arrive in
		// onClick below.
		customerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.phone_layout1:
			callPhone(Uri.parse("tel:"
					+ mContext.getString(R.string.customer_phone_num1)));
			break;
		case R.id.phone_layout2:
			callPhone(Uri.parse("tel:"
					+ mContext.getString(R.string.customer_phone_num2)));
			break;
		case R.id.msg_detail:
			if (NetUtil.isNetworkAvailable(mContext)) {
				Intent intent = new Intent(mContext, ChatMsgActivity.class);
				// Passes the last count received, which may be null if no load has finished yet.
				intent.putExtra("count", count);
				startActivity(intent);
				// 更新数字消息条数
				customerView.setMsgCount("");
				dataManager2.saveMsgCount(PageExtra.getUserId(), "");
			} else {
				showMessage(R.string.global_no_internet);
			}
			break;
		}
	}

	/** 根据uri拨打电话 */
	private void callPhone(Uri uri) {
		// ACTION_CALL places the call directly rather than opening the dialer, which Android
		// allows only with the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		dataManager2 = AppSettings.getInstance();
		// The adapter is created here, and onResume uses it, so initData must have run before the
		// first resume.
		adapter = new CustomerMsgAdapter(mContext, PageExtra.getUserId(),
				PageExtra.getSessionToken());
	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NetUtil.isNetworkAvailable(mContext)) {
			// Asks for up to 500 messages in one page each time the screen resumes.
			adapter.setPageSize(500);
			adapter.load(loadListener);
		} else {
			showMessage(R.string.global_no_internet);
		}
	}

	@Override
	protected void release() {
		super.release();
		// Cancels requests added under the tag field's value.
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}

	
	/* 联网获取助教数据监听 */
	private CustomerMsgAdapter.OnLoadListener loadListener = new CustomerMsgAdapter.OnLoadListener() {

		@Override
		public void onLoaded(String countMsg) {
			count = countMsg;
			// Example: "3" shows 3 on the badge, while "0", "" or null all hide it by setting an
			// empty string.
			if (!TextUtils.isEmpty(countMsg) && !"0".equals(countMsg)) {
				customerView.setMsgCount(countMsg);
			} else {
				customerView.setMsgCount("");
			}
		}
	};

	/* 联网数据更新监听 */
	CustomerMsgAdapter.OnUpdateListener clickListener = new CustomerMsgAdapter.OnUpdateListener() {

		@Override
		public void onUpdated(String countMsg) {
			count = countMsg;
			if (!TextUtils.isEmpty(countMsg) && !"0".equals(countMsg)) {
				customerView.setMsgCount(countMsg);
			} else {
				customerView.setMsgCount("");
			}
		}
	};
}
