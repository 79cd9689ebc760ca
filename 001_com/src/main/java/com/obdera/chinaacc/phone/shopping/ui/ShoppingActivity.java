/*
 * Shows the courses of one major, or of one subject in subject mode, in a pull-to-refresh
 * expandable list and lets the user tick them into the shared ModelApplication.nameList. Loading
 * runs through loadCourses(), which picks the request type. Each response replaces courses and is
 * drawn by showCourses(), which shows either the list or an empty panel. Every tick updates
 * nameList, redraws the adapter and rewrites the "已选课程(n)" count, and onResume() repeats this when
 * the user comes back. The buy button checks login, then network, then that something is selected.
 * Accounts with one email domain first run a paper book request, which chooses between the address
 * page and the order page; all others go straight to the order page.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinaacc.phone.shopping.adapter.SubjectExpandableAdapter;
import com.obdera.chinaacc.phone.shopping.course.MajorSubjectRequest;
import com.obdera.chinaacc.phone.shopping.course.PaperBookRequest;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.course.ShoppingCourseRequest;
import com.obdera.chinaacc.phone.shopping.util.CourseListHelper;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.chinaacc.phone.shopping.model.OrderGroup;
import com.obdera.chinaacc.phone.shopping.model.ShopCart;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.ClickUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.UserUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.EListView;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课页面
 * 列出专业下的课程，可选择课程
 * 点击购买， 如果没有登录则要求登录
 * */
public class ShoppingActivity extends BaseActivity {
	/**
	 * Falls back to -1 when the "MajorId" extra is absent. It is then sent as the text "-1" in
	 * major mode and passed to the adapter.
	 */
	private int majorId;
	private String majorName;
	private EListView courseList;
	private LoadErrLayout loadErrLayout;
	private LoadingLayout loadingLayout;
	private TextView backText, rightText, selectedCountText, shoppingButton,
			titleText;
	/**
	 * Used only in subject mode. Because of the + "" concatenation in loadSubjectCourses(), a
	 * missing extra is sent as the text "null".
	 */
	private String courseSubjectId;
	private SubjectExpandableAdapter adapter;
	/**
	 * Replaced wholesale by each response list, so it may become null; showCourses() treats null
	 * like an empty list.
	 */
	private List<ShopCart> courses = new ArrayList<ShopCart>();
	private static final String TAG = ShoppingActivity.class.getSimpleName();

	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_layout);
	}

	@Override
	protected void initData() {
		majorId = getIntent().getIntExtra("MajorId", -1);
		majorName = getIntent().getStringExtra("MajorName");
		courseSubjectId = getIntent().getStringExtra("courseSubjectID");
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.bar_title);
		backText = (TextView) findViewById(R.id.bar_left);
		rightText = (TextView) findViewById(R.id.bar_right);
		// Widens the back button's touch area by 80 on each side, so it is easier to hit than its
		// drawn size.
		ViewUtil.expandTouchArea(backText, 80, 80, 80, 80);

		selectedCountText = (TextView) findViewById(R.id.numTextView);
		shoppingButton = (TextView) findViewById(R.id.shoppingButton);
		courseList = (EListView) findViewById(R.id.shoppingEListView);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err_layout);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		// Pull-to-refresh is on and paging is off, which is why onLoadMore() below can stay empty.
		courseList.setPullRefreshEnable(true);
		courseList.setPullLoadEnable(false);
		// Returning true consumes group taps, so the user cannot collapse or expand groups by
		// tapping their headers.
		courseList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		titleText.setText("选课中心");
	}

	@Override
	protected void initListeners() {
		shoppingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap within 2000 ms is ignored, so one tap sends at most one request or
				// starts one screen.
				if (ClickUtil.isFastClick(2000))
					return;
				boolean isLogin = AppConfig.isLogin();
				if (!isLogin) {
					// The user is sent to log in, with the order screen class passed under
					// CLASS_EXTRA. The selection in nameList is left as it is.
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("CLASS_EXTRA", OrderWebActivity.class);
					context.startActivity(intent);
				} else {
					boolean isNetworkAvailable = NetUtil
							.isNetworkAvailable(context);
					if (!isNetworkAvailable)
						NoticeHelper.showWarning(context,
								NoticeHelper.NetWarnType.NET_WARN);
					else {
						if (ModelApplication.nameList == null
								|| ModelApplication.nameList.size() == 0)
							NoticeHelper.showWarning(context,
									NoticeHelper.NetWarnType.NO_SELECT_COURSE);
						else {
							// 请求书籍信息，有书籍时去填写地址，否则直接去订购页面
							if ("@chinalawedu.com"
									.equals(ModelApplication.emailDomain)) {
								// Only accounts with this email domain check for paper books
								// first; all others go straight to openOrder(). cids is built once here so
								// the address page gets the same id list that was sent in the
								// request.
								final String cids = joinSelectedCourses();
								PaperBookRequest request = new PaperBookRequest(
										cids,
										new Response.Listener<OrderGroup>() {
											@Override
											public void onResponse(
													OrderGroup response) {
												if (response != null) {
													String shopId = response
															.getOrderId();
													// An order id of "1" means the check succeeded. Any
													// other value puts the response's shop name on
													// screen as the message.
													if ("1".equals(shopId)) {
														// A non-empty item list means the selection includes
														// paper books, so the user goes to the address page.
														// An empty list skips that page and opens the order.
														if (response
																.getItems() != null
																&& response
																		.getItems()
																		.size() > 0) {
															// The URL is joined from nameList as it stands when
															// the response arrives, while cids holds the list
															// from the moment of the tap.
															String inMail = ShoppingApi.buildLawUrl(joinSelectedCourses());
															// If the built URL is empty, nothing happens and no
															// screen opens.
															if (!TextUtils
																	.isEmpty(inMail)) {
																LawAddressActivity.start(
																		ShoppingActivity.this,
																		inMail,
																		cids);
															}

														} else {
															openOrder();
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
								// The request is tagged with the PaperBookRequest class name,
								// which is the same tag ShoppingMajorActivity cancels in
								// onDestroy().
								BaseApplication
										.getInstance()
										.addToRequestQueue(request,
												PaperBookRequest.class
														.getSimpleName());
							} else {
								openOrder();

							}
						}
					}
				}
			}
		});
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		courseList.setRefreshListener(new EListView.RefreshListener() {
			@Override
			public void onRefresh() {
				boolean isNetworkAvailable = NetUtil.isNetworkAvailable(context);
				// Without network, the spinner is stopped here at once, because no response will
				// arrive to call refreshComplete().
				if (!isNetworkAvailable) {
					courseList.stopRefresh();
					ToastUtil.showRes(context,
							R.string.global_no_internet);
				} else {
					loadCourses();
				}
			}

			@Override
			public void onLoadMore() {

			}
		}, AppConfig.getUid(), "MOBILE_MAJOR_URL");
	}

	@Override
	protected void loadData() {
		// This is the first load when the screen opens. Without network it only shows a toast, and
		// the list stays empty until a pull-to-refresh.
		boolean isNetworkAvailable = NetUtil.isNetworkAvailable(context);
		if (!isNetworkAvailable) {
			ToastUtil.showRes(context,
					R.string.global_no_internet);
		} else {
			loadCourses();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists only after showCourses() has received data. On return from other screens, the
		// list is redrawn so check marks and the count follow the shared
		// ModelApplication.nameList.
		if (adapter != null && selectedCountText != null) {
			adapter.notifyDataSetChanged();
			selectedCountText.setText("已选课程(" + ModelApplication.nameList.size()
					+ ")");
		}
	}

	// 选课监听器，切换课程的选中状态
	private SubjectExpandableAdapter.OnCourseClickListener courseSelectListener = new SubjectExpandableAdapter.OnCourseClickListener() {
		@Override
		public void onCourseClick(String courseId) {

			// Each tap toggles one id. For example, with nameList [a, b], tapping b leaves [a] and
			// the label reads "已选课程(1)"; tapping c gives [a, c] and "已选课程(2)".
			if (ModelApplication.nameList.contains(courseId))
				ModelApplication.nameList.remove(courseId);
			else
				ModelApplication.nameList.add(courseId);

			adapter.notifyDataSetChanged();
			selectedCountText.setText("已选课程(" + ModelApplication.nameList.size()
					+ ")");
		}

	};

	/**
	 * Subject mode loads courses by courseSubjectId through loadSubjectCourses(); otherwise courses are loaded by
	 * majorId through loadMajorCourses().
	 */
	private void loadCourses() {
		if (AppPreference.isSubjectMode()) {
			loadSubjectCourses();
		} else {
			loadMajorCourses();
		}
	}

	/**
	 * Starts the spinner and requests the courses of majorId for the current uid. Only the success
	 * listener is given; the error listener is null.
	 */
	private void loadMajorCourses() {
		courseList.startRefresh();
		String uid = UserUtil.getUid(context);
		// The int id is sent as text, e.g. 25 becomes "25".
		MajorSubjectRequest request = new MajorSubjectRequest(uid, majorId + "",
				new Response.Listener<List<ShopCart>>() {
					@Override
					public void onResponse(List<ShopCart> response) {
						try {
							// Any exception thrown while showing the data becomes a toast.
							// refreshComplete() still runs after the try block, so the spinner
							// stops either way.
							courses = response;
							showCourses();
						} catch (Exception e) {
							e.printStackTrace();

							ToastUtil.showText(
									context,
									"数据获取失败，请尝试退出重新启动应用！");

						}
						courseList.refreshComplete();
					}

				}, null);
		BaseApplication.getInstance().addToRequestQueue(request,
				TAG);
	}

	/**
	 * Same flow as loadMajorCourses(), but the request is keyed by courseSubjectId instead of
	 * majorId.
	 */
	private void loadSubjectCourses() {
		courseList.startRefresh();
		String uid = UserUtil.getUid(context);
		ShoppingCourseRequest request = new ShoppingCourseRequest(uid,
				courseSubjectId + "",
				new Response.Listener<List<ShopCart>>() {
					@Override
					public void onResponse(List<ShopCart> response) {
						try {
							courses = response;
							showCourses();
						} catch (Exception e) {
							e.printStackTrace();

							ToastUtil.showText(
									context,
									"数据获取失败，请尝试退出重新启动应用！");

						}
						courseList.refreshComplete();
					}

				}, null);
		BaseApplication.getInstance().addToRequestQueue(request,
				TAG);
	}

	/**
	 * A null or empty list shows the "no courses" panel with a retry button that reloads through
	 * loadCourses(). Otherwise the list is shown, and the listener and adapter are attached again on every
	 * load.
	 */
	private void showCourses() {
		if (courses == null || courses.size() == 0) {
			loadErrLayout.setVisibility(View.VISIBLE);
			courseList.setVisibility(View.GONE);
			loadErrLayout.setErrText("暂无课程");
			// The retry button calls loadCourses() again, so the same mode switch applies to the
			// retry.
			loadErrLayout.showRetryButton(true);
			loadErrLayout
					.setRetryClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadCourses();
						}
					});
		} else {
			loadErrLayout.setVisibility(View.GONE);
			courseList.setVisibility(View.VISIBLE);
			// The adapter is built only on the first non-empty load, with majorId and nameList as
			// its selected ids. Later loads reuse it: it is notified and given nameList again.
			if (adapter == null) {
				adapter = new SubjectExpandableAdapter(context,
						courses, majorId);
				adapter.setPurchasedIds(ModelApplication.nameList);
			} else {
				adapter.notifyDataSetChanged();
				adapter.setPurchasedIds(ModelApplication.nameList);
			}
			adapter.setListener(courseSelectListener);
			// The adapter and list helper are attached again on every load, so the list view
			// always shows the current adapter.
			courseList.setAdapter(adapter);
			CourseListHelper.setupListView(courseList, adapter);
			selectedCountText.setText("已选课程("
					+ ModelApplication.nameList.size() + ")");
		}
	}

	/**
	 * Holds the joined id string from the last openOrder() call.
	 */
	private String selectedCourses;

	/**
	 * Joins nameList with commas and opens the order page with that string and majorId. For
	 * example, ["12", "34"] becomes "12,34," and the trailing comma is cut, giving "12,34".
	 */
	private void openOrder() {
		StringBuilder builder = new StringBuilder();

		for (String course : ModelApplication.nameList) {
			builder.append(course);
			builder.append(",");
		}
		selectedCourses = builder.toString();

		if (selectedCourses.endsWith(",")) {
			selectedCourses = selectedCourses.substring(0,
					selectedCourses.length() - 1);
		}

		Log.d(TAG, "getCoursePrompt:selectCourse 2  == " + selectedCourses);

		Intent intent = new Intent(ShoppingActivity.this, OrderWebActivity.class);
		intent.putExtra("selectCourse", selectedCourses);
		intent.putExtra("majorId", majorId);
		startActivity(intent);

	}

	@Override
	protected void release() {
	}

	/**
	 * Same comma join as openOrder(), returned for the paper book request and the address URL.
	 */
	private String joinSelectedCourses(){
		StringBuilder builder = new StringBuilder();

		for (String course : ModelApplication.nameList) {
			builder.append(course);
			builder.append(",");
		}
		String cids = builder.toString();
		// Only a non-empty join ends in a comma. An empty nameList gives "", which is returned
		// unchanged.
		if (cids.endsWith(",")) {
			cids = cids.substring(0, cids.length() - 1);
		}
		return cids;
	}
}
