/*
 * Shows a letter-indexed list of course subjects loaded from the server, with pull-down refresh
 * and a side bar that scrolls to a letter's first row. reload checks the network; when offline, it
 * sets up the base fragment's error view with a retry that calls reload again. Otherwise
 * loadCourses sends a Volley request, and parseCourses turns the reply into CourseSubject objects
 * stored in courses. showCourses then either fills the adapter and shows the side bar, or shows
 * the empty text, which is itself a retry button. A tap stores the subject's courseEduId in
 * AppConfig and opens ShoppingActivity.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.app.ui.base.BaseFragment;
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.course.model.CourseSubject;
import com.obdera.chinaacc.phone.shopping.adapter.CourseAreaAdapter;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.chinaacc.phone.shopping.widget.SideBar;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZikaoListFragment extends BaseFragment {

	private XListView listView;

	private TextView dialogText;

	private SideBar sideBar;

	private TextView emptyText;

	private LinearLayout container;

	private CourseAreaAdapter adapter;

	/**
	 * Starts empty but is replaced by every reply, and becomes null when parseCourses fails.
	 */
	private List<CourseSubject> courses = new ArrayList<CourseSubject>();

	private StringRequest request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parameter named container shadows this field, hence this.container; the layout below
		// is added into the view BaseFragment builds, and that view is what is returned.
		this.container = (LinearLayout) super.onCreateView(inflater,
				container, savedInstanceState);
		View view = inflater.inflate(R.layout.shopping_zikao_list, null);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		listView = (XListView) view.findViewById(R.id.xlv_zk_shopping);
		dialogText = (TextView) view.findViewById(R.id.dialog);
		emptyText = (TextView) view.findViewById(R.id.empty);
		sideBar.setTextView(dialogText);
		this.container.addView(view);
		initListView();
		initSideBar();
		showLoadingView();
		reload();
		return this.container;
	}

	private void initSideBar() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	private void initListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		adapter = new CourseAreaAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Offline, a pull-down only stops the indicator and shows no notice; reload's
				// error view is not set up here.
				if (NetUtil.isNetworkAvailable(getActivity())) {
					reload();
				} else {
					listView.stopLoading();
				}

			}

			@Override
			public void onLoadMore() {

			}

		}, 67567);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list header takes position 0 and the adapter shows the subjects sorted by letter,
				// so the row's subject comes from the list, not from the unsorted courses.
				CourseSubject subject = (CourseSubject) parent.getItemAtPosition(position);
				Intent data = new Intent(getActivity(), ShoppingActivity.class);
				data.putExtra("courseSubjectID", subject.getCourseSubjectId());
				// parseCourses stores "" when courseEduId is missing; then no MajorId is put and
				// ShoppingActivity reads -1 (it loads the subject by courseSubjectID).
				try {
					data.putExtra("MajorId", Integer.parseInt(subject.getCourseEduId()));
				} catch (NumberFormatException e) {
				}
				data.putExtra("MajorName", subject.getSubjectName());
				// The courseEduId is saved even when it is not a number and no MajorId was put.
				AppConfig.getInstance().setCourseEduId(String.valueOf(subject.getCourseEduId()));
				startActivity(data);
			}
		});
		// The empty text doubles as a retry button, bringing the loading view back before
		// reloading.
		emptyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingView();
				reload();
			}
		});

	}

	private void reload() {
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			listView.stopLoading();
			NoticeHelper.showNotice(getActivity(), NoticeHelper.NetWarnType.NET_WARN);
			getErrorView().setErrorVisible(true);
			getErrorView().setErrText("网络断开，请联网后重试");
			getErrorView().setRetryVisible(true);
			// Each offline call sets a new retry listener on the error view; retrying goes through
			// reload, so the network is checked again.
			getErrorView().setRetryClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reload();
				}
			});
			return;
		}
		loadCourses();
	}

	public void loadCourses() {
		if (request != null) {
			request.cancel();
		}
		request = null;
		String url = ShoppingApi.buildZkCourseOutUrl(AppUtil
				.getAppInfo(getActivity()));
		Log.v("shop", url);
		request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// courses is replaced even when parsing fails; for an empty reply parseCourses
				// returns null, and showCourses then shows the empty text and a failure toast.
				courses = parseCourses(response);
				hideLoadingView();
				listView.stopLoading();
				showCourses();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoadingView();
				listView.stopLoading();
				Log.e("shop", error.toString());
				NoticeHelper.showToast(getActivity().getApplicationContext(), "课程获取失败");
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private void showCourses() {
		// Null and an empty list are handled alike: the side bar is hidden and the empty text is
		// shown with a toast.
		if (courses != null && courses.size() != 0) {
			adapter.setItems(courses);
			emptyText.setVisibility(View.GONE);
			sideBar.setVisibility(View.VISIBLE);
		} else {
			NoticeHelper.showToast(getActivity().getApplicationContext(), "课程获取失败");
			emptyText.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending load so its callbacks don't call getActivity() or touch the views
		// after the fragment is destroyed.
		if (request != null) {
			request.cancel();
		}
		request = null;
	}

	// Returns null on an empty or failed response; a parse error keeps the subjects read so far
	public List<CourseSubject> parseCourses(String result) {
		List<CourseSubject> cs = null;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// code is read as a string, so both "code":1 and "code":"1" match; any other
				// value, or none, returns null.
				if ("1".equals(jsonObject.optString("code"))) {
					// With code 1 but no subjectList key the result is still null; with the key
					// present it is at least an empty list.
					if (jsonObject.has("subjectList")) {
						cs = new ArrayList<CourseSubject>();
						JSONArray array = jsonObject.optJSONArray("subjectList");
						int length = array.length();
						for (int j = 0; j < length; j++) {
							CourseSubject subject = new CourseSubject();
							JSONObject temp = array.optJSONObject(j);
							// optString gives "" for missing keys, so none of these fields is
							// null.
							subject.setCourseEduId(temp.optString("courseEduId"));
							subject.setCourseSubjectId(temp.optString("courseSubjectID"));
							subject.setSubjectName(temp.optString("selEduSubjectName"));
							subject.setFirstLetter(temp.optString("subjectFirstLetter"));
							cs.add(subject);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cs;
	}

}
