/*
 * Shows a pull-to-refresh list of areas loaded from the server, with a letter side bar that
 * scrolls to the first row of the touched letter. onCreateView wires the views and, when the
 * network is up, starts loadMajorAreas. That method cancels any earlier request, parses the JSON
 * reply with Gson, and hands the selectMajor entries, wrapped by buildItems, to the adapter.
 * Tapping a row sends the area name to the server and opens ShoppingActivity with the row's
 * courseEduID and a combined name. The request field is shared by loading and onDestroy, which
 * cancels it.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.app.ui.base.BaseFragment;
import com.obdera.acc.classroom.sdk.gson.GsonMajorAreaItem;
import com.obdera.acc.classroom.sdk.gson.GsonMajorAreaResult;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.shopping.adapter.MajorAreaAdapter;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.chinaacc.phone.shopping.model.MajorAreaIndexItem;
import com.obdera.chinaacc.phone.shopping.widget.SideBar;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MajorAreaFragment extends BaseFragment {

	private XListView listView;

	private TextView toastText;

	private TextView emptyText;

	private SideBar sideBar;

	private StringRequest request;

	private XListView.IXListViewListener refreshListener = new MajorAreaRefreshListener();

	private MajorAreaAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_major_area_list, null);
		listView = (XListView) view.findViewById(R.id.areaList);
		sideBar = (SideBar) view.findViewById(R.id.sb_major_city);
		toastText = (TextView) view.findViewById(R.id.tv_major_city_toast);
		emptyText = (TextView) view.findViewById(R.id.tv_major_city_empty);
		sideBar.setTextView(toastText);
		// The list, its adapter and the side bar must be set up before refreshAreas, because the
		// load calls listView.startRefresh and both the reply and the side bar use the adapter.
		initListView();
		initSideBar();
		refreshAreas();
		return view;
	}

	private void refreshAreas() {
		// Only this first load checks the network; a pull-down calls loadMajorAreas directly.
		if (NetUtil.isNetworkAvailable(getActivity())) {
			showLoadingView();
			loadMajorAreas();
		} else {
			NoticeHelper.showNotice(getActivity(), NoticeHelper.NetWarnType.NET_WARN);
		}
	}

	private void initListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(refreshListener, 0);
		listView.setVisibility(View.VISIBLE);
		adapter = new MajorAreaAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GsonMajorAreaItem item = (GsonMajorAreaItem) parent
						.getItemAtPosition(position);
				// majorName falls back to "" when the fragment has no arguments; for example
				// MajorName "Tax" and row "North" give "Tax[North]", while no arguments give
				// "[North]".
				Bundle bundel = getArguments();
				String majorName = "";
				if (bundel != null) {
					majorName = bundel.getString("MajorName");

				}
				Intent data = new Intent(getActivity(), ShoppingActivity.class);
				data.putExtra("MajorId", item.courseEduID);
				data.putExtra("MajorName",
						String.format("%s[%s]", majorName, item.courseEduName));
				// The report is queued and not awaited, so the activity starts whatever the server
				// answers.
				submitAddress(item.courseEduName);
				startActivity(data);
			}
		});

	}

	private void initSideBar() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means the adapter has no row for that letter, so the list keeps its position.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	public void loadMajorAreas() {
		listView.startRefresh();
		// Cancelling keeps an older reply from reaching the adapter after a newer load, since
		// Volley does not deliver responses of cancelled requests.
		if (request != null) {
			request.cancel();
		}
		request = null;
		String url = ShoppingApi.getMajorAreaUrl(AppUtil.getAppInfo(getActivity()));
		request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (!TextUtils.isEmpty(result)) {
							// The reply is trimmed first; a reply of only spaces passes the
							// isEmpty check, trims to "", and Gson returns null for empty input,
							// which leads to the failure toast.
							GsonMajorAreaResult gsonResult = new Gson()
									.fromJson(result.trim(),
											GsonMajorAreaResult.class);
							if (gsonResult != null) {
								// A missing selectMajor list gives an empty item list rather than
								// null.
								List<MajorAreaIndexItem> itemList = buildItems(gsonResult.selectMajor);
								adapter.setItems(itemList);
								if (listView != null)
									listView.stopRefresh();
							} else {
								NoticeHelper.showToast(getActivity()
										.getApplicationContext(), "数据获取失败");
							}
						} else {
							NoticeHelper.showToast(getActivity()
									.getApplicationContext(), "数据获取失败");
						}
						// Every reply, good or bad, ends the loading view and the pull-down
						// indicator here.
						hideLoadingView();
						if (listView != null)
							listView.stopRefresh();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						NoticeHelper.showToast(getActivity().getApplicationContext(),
								"数据获取失败");
						emptyText.setVisibility(View.VISIBLE);
						hideLoadingView();
						if (listView != null)
							listView.stopRefresh();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);

	}

	private class MajorAreaRefreshListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			loadMajorAreas();
		}

		@Override
		public void onLoadMore() {
		}

	}

	/**
	 * Wraps each entry in order; null input gives an empty list, so the adapter never gets null
	 * from here.
	 */
	protected List<MajorAreaIndexItem> buildItems(List<GsonMajorAreaItem> items) {
		List<MajorAreaIndexItem> itemList = new ArrayList<MajorAreaIndexItem>();
		if (items != null) {
			for (GsonMajorAreaItem item : items) {
				itemList.add(new MajorAreaIndexItem(item));
			}
		}
		return itemList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps the list callbacks, which call getActivity() and touch the views, from
		// running after the fragment is destroyed.
		if (request != null) {
			request.cancel();
		}
		request = null;
	}

	// Reports the chosen area to the server; the result is only logged
	private void submitAddress(String address) {
		// The report request isn't kept in the request field, so neither a later load nor
		// onDestroy cancels it.
		String url = ShoppingApi.putMajorAreaUrl(address,
				AppUtil.getAppInfo(getActivity()));
		StringRequest addressRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.info("ShoppingMajorAreaFragment", "地址提交成功" + response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.info("ShoppingMajorAreaFragment", "地址提交失败" + error);
					}

				});
		BaseApplication.getInstance().addToRequestQueue(addressRequest);
	}

}
