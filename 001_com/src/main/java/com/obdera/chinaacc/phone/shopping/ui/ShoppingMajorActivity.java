/*
 * Opens course selection with a bottom bar and a list fragment: a ZikaoListFragment in subject
 * mode, otherwise a MajorsListFragment. In the major list, choosing major id 0 puts a
 * MajorAreaFragment into the same container on the back stack, and pageState records that it is
 * showing. Any other major opens ShoppingActivity for that major. The bottom bar shows the size of
 * the shared ModelApplication.nameList and holds an order button. That button applies the same
 * login, selection and paper book checks as ShoppingActivity, except that network is checked
 * before login. onBackPressed() keeps pageState and the title in step with the back stack.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;
import com.obdera.chinaacc.phone.shopping.course.PaperBookRequest;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.util.CartHelper;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.chinaacc.phone.shopping.model.OrderGroup;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.ClickUtil;
import com.obdera.frame.util.NetUtil;
import com.stat.agent.EventAgent;

/**
 * 订购首页的专业科目列表
 * */

public class ShoppingMajorActivity extends BaseTitleActivity {

	// page state, 0选择专业，1选择科目
	private int pageState;
	/**
	 * Created once and reused each time major 0 is chosen.
	 */
	private MajorAreaFragment courseFragment;

	private LinearLayout bottomBar;
	private TextView selectedCountText, orderButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bottomBar = (LinearLayout) findViewById(R.id.shoppingLayout_t);
		selectedCountText = (TextView) findViewById(R.id.numTextView_t);
		orderButton = (TextView) findViewById(R.id.shoppingButton_t);
		bottomBar.setVisibility(View.VISIBLE);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps within 2000 ms of the last are dropped. Network is checked before login
				// here, the reverse of ShoppingActivity.
				if (ClickUtil.isFastClick(2000))
					return;
				boolean isNetworkAvailable = NetUtil.isNetworkAvailable(ShoppingMajorActivity.this);
				if (!isNetworkAvailable)
					NoticeHelper.showWarning(ShoppingMajorActivity.this,
							NoticeHelper.NetWarnType.NET_WARN);
				else {
					// 是否登录
					boolean isLogin = AppConfig.isLogin();
					if (!isLogin) {
						Intent intent = new Intent(ShoppingMajorActivity.this, LoginActivity.class);
						intent.putExtra("CLASS_EXTRA", OrderWebActivity.class);
						startActivity(intent);
					} else {
						if (ModelApplication.nameList == null
								|| ModelApplication.nameList.size() == 0)
							NoticeHelper
									.showWarning(ShoppingMajorActivity.this,
											NoticeHelper.NetWarnType.NO_SELECT_COURSE);
						else {
							if ("@chinalawedu.com"
									.equals(ModelApplication.emailDomain)) {
								// Captured once at tap time and passed to both the paper book
								// request and the address page.
								final String cids = getSelectedCourseIds();
								PaperBookRequest request = new PaperBookRequest(
										cids,
										new Response.Listener<OrderGroup>() {
											@Override
											public void onResponse(
													OrderGroup response) {
												if (response != null) {
													String shopId = response
															.getOrderId();
													if ("1".equals(shopId)) {
														if (response
																.getItems() != null
																&& response
																		.getItems()
																		.size() > 0) {
															// As in ShoppingActivity: non-empty items lead to
															// the address page, if the built URL is not empty,
															// and empty items go straight to the order.
															String inMail = ShoppingApi.buildLawUrl(getSelectedCourseIds());
																if (!TextUtils
																		.isEmpty(inMail)) {
																	LawAddressActivity.start(
																			ShoppingMajorActivity.this,
																			inMail,
																			cids);
																}

														} else {
															goToOrder();
														}

													} else {
														NoticeHelper
																.showMessage(BaseApplication.appContext,
																		response.getShopName());
													}
												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												NoticeHelper.showMessage(BaseApplication.appContext, "网络请求失败");
											}
										});
								// The tag matches the one cancelled in onDestroy(), so a pending
								// check does not call back after this screen is gone.
								BaseApplication
										.getInstance()
										.addToRequestQueue(request,
												PaperBookRequest.class
														.getSimpleName());
							} else {
								goToOrder();

							}
						}
					}
				}
			}
		});
		titleBar.setTitle("选课中心");
		titleBar.showAboutButton();
		titleBar.setBtnAboutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkAvailable(getApplicationContext())) {
					// The cart button opens the cart only when online; otherwise it shows the
					// network warning.
					CartHelper.showCart(getApplicationContext());
				} else {
					NoticeHelper.showWarning(getApplicationContext(),
							NoticeHelper.NetWarnType.NET_WARN);
				}
			}
		});
		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		if (AppPreference.isSubjectMode()) {
			ZikaoListFragment fragment = new ZikaoListFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		} else {
			MajorsListFragment fragment = new MajorsListFragment();
			fragment.setSelectListener(new MajorsListFragment.MajorSelectListener() {
				@Override
				public void onMajorSelected(int majorId, String majorName) {
					// Id 0 stays on this screen and opens the area fragment. The pageState check
					// stops a second copy from being added while one is already showing.
					if (majorId == 0) {
						if (pageState != 1) {
							if (courseFragment == null) {
								courseFragment = new MajorAreaFragment();
							}
							Bundle bundle=new Bundle();
							bundle.putInt("MajorId", majorId);
							bundle.putString("MajorName", majorName);
							// The chosen id is saved to preferences as text in both branches, e.g.
							// "0" here.
							AppPreference.getInstance().setMajorId(String.valueOf(majorId));
							courseFragment.setArguments(bundle);
							getSupportFragmentManager().beginTransaction()
									.add(R.id.container, courseFragment).addToBackStack(null).commit();
							titleBar.setTitle(majorName);
							pageState = 1;// 表示已进入学科选择
						}

					} else {
						// The MajorId and MajorName extras are the ones ShoppingActivity reads in
						// initData().
						Intent intent = new Intent(getApplicationContext(),
								ShoppingActivity.class);
						intent.putExtra("MajorId", majorId);
						intent.putExtra("MajorName", majorName);
						AppPreference.getInstance().setMajorId(String.valueOf(majorId));
						startActivity(intent);
					}

				}
			});
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rewrites the count on every return, e.g. after ticks made in ShoppingActivity, from the
		// shared nameList.
		selectedCountText.setText("已选课程("
				+ ModelApplication.nameList.size() + ")");
	}

	@Override
	public void onBackPressed() {
		// When the area fragment is showing, the title and pageState are reset and super pops that
		// fragment. Otherwise an event is logged and super closes the screen.
		if (pageState == 1) {
			titleBar.setTitle("选课中心");
			pageState = 0;
		} else {
			EventAgent.onEvent(this, "Coursecenter_Return");
		}
		super.onBackPressed();
	}


	/**
	 * Builds the same comma-joined string as getSelectedCourseIds(), but sends only selectCourse
	 * and no majorId.
	 */
	private void goToOrder() {
		StringBuilder builder = new StringBuilder();

		for (String course : ModelApplication.nameList) {
			builder.append(course);
			builder.append(",");
		}
		String selectCourse = builder.toString();

		if (selectCourse.endsWith(",")) {
			selectCourse = selectCourse.substring(0,
					selectCourse.length() - 1);
		}

		Log.d("TAG", "getCoursePrompt:selectCourse 1  == " + selectCourse);

		Intent intent = new Intent(this, OrderWebActivity.class);
		intent.putExtra("selectCourse", selectCourse);
		startActivity(intent);
	}

	private String getSelectedCourseIds(){
		StringBuilder builder = new StringBuilder();

		for (String course : ModelApplication.nameList) {
			builder.append(course);
			builder.append(",");
		}
		String cids = builder.toString();
		if (cids.endsWith(",")) {
			cids = cids.substring(0, cids.length() - 1);
		}
		return cids;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag stops Volley from delivering any pending paper book response to
		// listeners that refer to this activity.
		BaseApplication.getInstance().cancelPendingRequests(PaperBookRequest.class.getSimpleName());
	}
}
