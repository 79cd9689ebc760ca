/*
 * Loads and lists either the user's bought courses or the free trial courses. The choice comes
 * from the tab tag that CourseTabView sends as the last path segment of a change notification on
 * CourseActivity.observerUri. The observer is registered in onActivityCreated and removed in
 * onDestroyView; it stores the tag and calls loadCourses, which sends one Volley request.
 * parseCourses turns the reply into courses, and showCourses keeps the courses list and the
 * adapter's names in the same order, so a row position indexes the course. A click hands that
 * course to CourseActivity and opens the course page.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.app.ui.CourseActivity;
import com.obdera.chinalawedu.phone.app.ui.CwareActivity;
import com.obdera.chinalawedu.phone.app.ui.widget.tab.CourseTabView;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * "我的课程"界面的课程列表。CourseTabView 选中的标签（CourseActivity.observerUri/&lt;标签&gt;）决定
 * 加载哪一个列表：已购课程需要登录，免费试听不需要。点一门课程时交给
 * CourseActivity.saveCourseInfo 记下当前课程，再打开它的课程页（app.ui.CwareActivity）。
 */
public class CourseFragment extends Fragment {

	/**
	 * Tag for every request this fragment queues, so a new load or view teardown cancels all
	 * outstanding ones together.
	 */
	private static final String REQUEST_TAG = "CourseFragment";

	private ListView listView;
	private TextView emptyView;
	/**
	 * Parallel to the adapter's rows: entry i is the course whose name is row i.
	 */
	private final List<Course2> courses = new ArrayList<Course2>();
	private ArrayAdapter<String> adapter;
	/**
	 * Starts on the bought-courses tab; nothing loads until the first change notification arrives.
	 */
	private String currentTag = CourseTabView.TAG_CLASS_LIST;

	/**
	 * new Handler() binds to the thread that creates the fragment, so onChange runs there and may
	 * touch views.
	 */
	private final ContentObserver tabObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// A notification without a URI keeps the previous tag but still reloads.
			String tag = uri == null ? null : uri.getLastPathSegment();
			if (tag != null) {
				currentTag = tag;
			}
			loadCourses();
		}

		@Override
		public void onChange(boolean selfChange) {
			// Callers that pass no URI land here and reload with the current tag.
			onChange(selfChange, null);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabs_course_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.course_list);
		emptyView = (TextView) view.findViewById(R.id.course_empty);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.tabs_course_item,
				R.id.course_name, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				chooseCourse(position);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// notifyForDescendants is true so a change on observerUri/<tag> reaches this observer.
		getActivity().getContentResolver().registerContentObserver(
				CourseActivity.observerUri, true, tabObserver);
	}

	@Override
	public void onDestroyView() {
		// Stops later tab changes from touching views that are gone, and cancels replies meant for
		// the old list.
		getActivity().getContentResolver().unregisterContentObserver(tabObserver);
		BaseApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
		super.onDestroyView();
	}

	private void chooseCourse(int position) {
		// Ignores a click on a row that no longer exists after a reload cleared the list.
		if (position < 0 || position >= courses.size()) {
			return;
		}
		FragmentActivity activity = getActivity();
		Course2 course = courses.get(position);
		// Outside CourseActivity a click does nothing, since only that activity records the
		// current course.
		if (activity instanceof CourseActivity) {
			((CourseActivity) activity).saveCourseInfo(course, currentTag);
			Toast.makeText(activity,
					getString(R.string.tabs_course_chosen, course.getCourseName()),
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(activity, CwareActivity.class));
		}
	}

	/**
	 * 按当前标签加载课程列表；已购列表在未登录时只提示登录
	 */
	final void loadCourses() {
		// Notifications can arrive before onCreateView or after detach; with no activity or list
		// there is nothing to fill.
		if (getActivity() == null || listView == null) {
			return;
		}
		// Cancelling first keeps one list request in flight at a time.
		BaseApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
		boolean classList = CourseTabView.TAG_CLASS_LIST.equals(currentTag);
		// Any tag other than TAG_CLASS_LIST is loaded as the free list, which needs no login.
		if (classList && !AppConfig.isLogin()) {
			showCourses(new ArrayList<Course2>(), R.string.tabs_course_need_login);
			return;
		}
		// Clears the rows at once and shows the loading text until the reply comes.
		showCourses(new ArrayList<Course2>(), R.string.tabs_course_loading);

		// The tag this request was sent for, compared with currentTag when the reply arrives.
		final String tag = currentTag;
		StringRequest request = new StringRequest(buildUrl(classList ? "class" : "free"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// If the user moved from the class tab to free before this reply came,
						// currentTag is now free and the class list is dropped.
						if (!tag.equals(currentTag)) {
							return;
						}
						try {
							List<Course2> result = parseCourses(response);
							if (classList) {
								// 已购列表即用户的购买记录（播放、下载时的购买检查读它）
								DownloadServiceUtil.saveBoughtCourses(AppConfig.getUid(), result);
							}
							// A valid but empty result shows the empty text, not the error text.
							showCourses(result, R.string.tabs_course_empty);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply code other than 1 also lands here, because parseCourses
							// throws JSONException for it.
							showCourses(new ArrayList<Course2>(), R.string.tabs_course_load_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors for a tab no longer shown are ignored, like stale replies.
						if (tag.equals(currentTag)) {
							showCourses(new ArrayList<Course2>(), R.string.tabs_course_load_error);
						}
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	/**
	 * GET courseapi + COURSE_MYCOURSE_INTERFACE ?userID&type&time&pkey，
	 * pkey = MD5(userID + type + time + PERSONAL_KEY3)
	 */
	private String buildUrl(String type) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// Without login, or with a null ID, the user ID is sent empty, so the signature covers
		// only type, time and key.
		String uid = AppConfig.isLogin() ? AppConfig.getUid() : "";
		if (uid == null) {
			uid = "";
		}
		// One time string goes into both the query and the signature, so they always match.
		String time = DateUtil.getDateString(new Date());
		String pkey = MD5.getMD5(uid + type + time + properties.getProperty("PERSONAL_KEY3"));
		return Uri.parse(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_MYCOURSE_INTERFACE")).buildUpon()
				.appendQueryParameter("userID", uid)
				.appendQueryParameter("type", type)
				.appendQueryParameter("time", time)
				.appendQueryParameter("pkey", pkey).build().toString();
	}

	/**
	 * {"code":"1","courses":[{"courseID","courseName","subjectID","courseCode"}]}；code 不是 1 时当作失败
	 */
	private List<Course2> parseCourses(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// optString gives an empty string for a missing code, so a reply without code counts as
		// failure.
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code") + ": "
					+ json.optString("msg"));
		}
		List<Course2> result = new ArrayList<Course2>();
		JSONArray array = json.optJSONArray("courses");
		// A missing courses array gives an empty list rather than an error.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Course2 course = new Course2();
			course.setCourseId(item.optString("courseID"));
			course.setCourseName(item.optString("courseName"));
			course.setSubjectId(item.optString("subjectID"));
			course.setCourseCode(item.optString("courseCode"));
			result.add(course);
		}
		return result;
	}

	private void showCourses(List<Course2> result, int emptyText) {
		// Rebuilds both lists from scratch so row positions stay aligned with courses.
		courses.clear();
		courses.addAll(result);
		adapter.clear();
		for (Course2 course : courses) {
			adapter.add(course.getCourseName());
		}
		adapter.notifyDataSetChanged();
		emptyView.setText(emptyText);
		// The empty view shows only when there are no rows, and its text tells why: need login,
		// loading, empty or error.
		emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
