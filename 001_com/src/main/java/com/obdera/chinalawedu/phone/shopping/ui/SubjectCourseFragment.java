/*
 * Loads the subjects and courses of one major and shows them as an expanded two-level list, with
 * courses grouped under their subject. Tapping a course adds it to the host activity's cart.
 * reload builds the GET URL from the major id, the uid and the app version. parse groups the
 * returned courseList by subject id, and showSubjects refills the subjects list that both the
 * adapter and the click listener index. The host must be a BaseShoppingCartTitleActivity, because
 * chooseCourse casts its activity to reach cartManager.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.cart.CartItem;
import com.obdera.chinalawedu.phone.shopping.cart.CartManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.widget.GroupListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 一个专业(参数 "Major_Id")下的科目和课程。点课程加入购物车,已购买的课程不能再选。
 * 服务器: courseapi + URL_GET_SUBJECT_AND_COURSE_BY_MAJORID ?courseEduID=&uid=&platformSource=1&version=,
 * 返回 {"code":1,"courseList":[{"eduSubjectID","EduSubjectName","CourseEduID","SelEduSubjectName","price","payFlag"}]}
 */
public class SubjectCourseFragment extends ShoppingListFragment {

	private ExpandableListView listView;
	/**
	 * Refilled in place and never reassigned, because the adapter holds this same list from
	 * construction.
	 */
	private final List<Subject> subjects = new ArrayList<Subject>();
	/**
	 * Declared after subjects, so the list is already created when the adapter constructor
	 * receives it.
	 */
	private final SubjectCourseAdapter adapter = new SubjectCourseAdapter();

	static class Subject {
		String id;
		String name;
		final List<Course> courses = new ArrayList<Course>();
	}

	static class Course {
		String id;
		String name;
		String price;
		// payFlag "1": 已购买
		boolean bought;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateList(inflater, container, R.id.shopping_expandable_list);
		listView = (ExpandableListView) view.findViewById(R.id.shopping_expandable_list);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				chooseCourse(subjects.get(groupPosition).courses.get(childPosition));
				// Returning true marks the child click as handled.
				return true;
			}
		});
		reload();
		return view;
	}

	/**
	 * 加入购物车。已购买或已在购物车中的课程只提示。
	 */
	private void chooseCourse(Course course) {
		if (course.bought) {
			Toast.makeText(getActivity(), R.string.shopping_course_bought, Toast.LENGTH_SHORT).show();
			return;
		}
		CartManager cartManager = ((BaseShoppingCartTitleActivity) getActivity()).cartManager;
		// Courses are refused by course id, so tapping the same course twice adds it only once.
		if (cartManager.contains(course.id)) {
			Toast.makeText(getActivity(), R.string.shopping_course_in_cart, Toast.LENGTH_SHORT).show();
			return;
		}
		CartItem item = new CartItem();
		item.setCourseId(course.id);
		item.setCourseName(course.name);
		// A price that is empty or not numeric is stored as 0 instead of aborting the add; "12.5"
		// is stored as 12.5.
		try {
			item.setPrice(Double.parseDouble(course.price));
		} catch (NumberFormatException e) {
			item.setPrice(0);
		}
		cartManager.addItem(item);
		Toast.makeText(getActivity(), R.string.shopping_course_added, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 重新加载科目和课程
	 */
	public void reload() {
		// reload is public and may be called before onCreateView has built the list, or after the
		// fragment has been detached; both cases do nothing.
		if (listView == null || getActivity() == null) {
			return;
		}
		if (!startLoading()) {
			return;
		}
		// With no arguments the request is sent with major id -1.
		int majorId = getArguments() != null ? getArguments().getInt("Major_Id", -1) : -1;
		Properties properties = ConfigManager.getInstance().getProperties();
		String url = Uri.parse(properties.getProperty("courseapi")
				+ properties.getProperty("URL_GET_SUBJECT_AND_COURSE_BY_MAJORID")).buildUpon()
				.appendQueryParameter("courseEduID", String.valueOf(majorId))
				.appendQueryParameter("uid", AppConfig.isLoggedIn() ? AppConfig.getUid() : "")
				.appendQueryParameter("platformSource", "1")
				.appendQueryParameter("version", PhoneUtil.getVersionName(getActivity()))
				.build().toString();
		// Dropping earlier pending requests under this tag keeps an older reply from overwriting
		// the list of a newer reload.
		BaseApplication.getInstance().cancelPendingRequests(tag);
		load(url);
	}

	@Override
	protected void onLoaded(String response) throws Exception {
		showSubjects(parse(response));
	}

	/**
	 * 按科目分组,科目顺序为第一次出现的顺序
	 */
	private static List<Subject> parse(String response) throws Exception {
		JSONObject root = new JSONObject(response.trim());
		// Any code other than 1 throws, including a missing code, which optInt reads as 0; the
		// base class then shows the load-failure text.
		if (root.optInt("code") != 1) {
			throw new Exception("code " + root.optInt("code"));
		}
		List<Subject> list = new ArrayList<Subject>();
		JSONArray courses = root.optJSONArray("courseList");
		if (courses == null) {
			return list;
		}
		for (int i = 0; i < courses.length(); i++) {
			JSONObject obj = courses.getJSONObject(i);
			String subjectId = obj.optString("eduSubjectID", "");
			Subject subject = null;
			// Linear search over the subjects found so far. Rows that share an eduSubjectID join
			// one group even when they are not adjacent: subject ids A, B, A give group A with two
			// courses and group B with one.
			for (Subject s : list) {
				if (s.id.equals(subjectId)) {
					subject = s;
					break;
				}
			}
			if (subject == null) {
				subject = new Subject();
				subject.id = subjectId;
				// The group name comes from the first row of that subject; names on later rows are
				// ignored.
				subject.name = obj.optString("EduSubjectName", "");
				list.add(subject);
			}
			Course course = new Course();
			course.id = obj.optString("CourseEduID", "");
			course.name = obj.optString("SelEduSubjectName", "");
			course.price = obj.optString("price", "");
			// Only payFlag "1" counts as bought; optString also turns a numeric 1 into "1".
			course.bought = "1".equals(obj.optString("payFlag", ""));
			subject.courses.add(course);
		}
		return list;
	}

	private void showSubjects(List<Subject> list) {
		subjects.clear();
		subjects.addAll(list);
		adapter.notifyDataSetChanged();
		if (subjects.isEmpty()) {
			showEmpty(R.string.shopping_course_empty);
		} else {
			emptyView.setVisibility(View.GONE);
			// Every group is expanded, so all courses are visible without tapping a subject.
			for (int i = 0; i < subjects.size(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	private class SubjectCourseAdapter extends GroupListAdapter<Subject, Course> {

		SubjectCourseAdapter() {
			super(subjects);
		}

		@Override
		protected List<Course> getChildren(Subject subject) {
			return subject.courses;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			return textRow(convertView, parent, android.R.layout.simple_expandable_list_item_1,
					subjects.get(groupPosition).name);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			Course course = subjects.get(groupPosition).courses.get(childPosition);
			// Bought courses show the bought text on the second line in place of the formatted
			// price.
			View view = textRow(convertView, parent, android.R.layout.simple_list_item_2, course.name);
			((TextView) view.findViewById(android.R.id.text2)).setText(course.bought
					? parent.getContext().getString(R.string.shopping_course_bought)
					: parent.getContext().getString(R.string.shopping_course_price, course.price));
			return view;
		}
	}
}
