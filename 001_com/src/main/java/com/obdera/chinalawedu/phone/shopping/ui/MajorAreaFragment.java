/*
 * Fetches the areas of one major from the course API and shows their names in a plain list.
 * Tapping an area opens the subject-and-course screen for it. loadAreas starts the request through
 * ShoppingListFragment, which passes the reply to onLoaded. parse turns the reply into Area
 * objects, and showAreas puts them behind a fresh adapter. The adapter and the click listener both
 * read the areas list, so a row position is an index into it.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 专业下的地区列表。参数 "MajorName"(专业名)。
 * 选中地区后打开该地区的科目课程(ChooseSubjectAndCourseActivity, "Major_Id" = 地区的 courseEduID)。
 * 服务器: courseapi + COURSE_MAJOR_INTERFACE, 返回 {"selectMajor":[{"courseEduID","courseEduName"}]}
 */
public class MajorAreaFragment extends ShoppingListFragment {

	private ListView listView;
	/**
	 * Refilled in place and never reassigned, so the click listener and the adapter always index
	 * the same entries.
	 */
	private final List<Area> areas = new ArrayList<Area>();

	static class Area {
		int courseEduId;
		String courseEduName;

		@Override
		public String toString() {
			return courseEduName;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateList(inflater, container, R.id.shopping_list);
		listView = (ListView) view.findViewById(R.id.shopping_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openArea(areas.get(position));
			}
		});
		loadAreas();
		return view;
	}

	private void openArea(Area area) {
		// The title extra is the major name followed by the area in brackets. For example, major M
		// and area A give M[A]; without arguments it is just [A].
		String majorName = getArguments() != null ? getArguments().getString("MajorName") : null;
		Intent intent = new Intent(getActivity(), ChooseSubjectAndCourseActivity.class);
		intent.putExtra("Major_Id", area.courseEduId);
		intent.putExtra("Major_Name", String.format("%s[%s]", majorName == null ? "" : majorName,
				area.courseEduName));
		startActivity(intent);
	}

	private void loadAreas() {
		if (!startLoading()) {
			return;
		}
		Properties properties = ConfigManager.getInstance().getProperties();
		load(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_MAJOR_INTERFACE") + "?seltype=1&platformSource=1");
	}

	@Override
	protected void onLoaded(String response) throws Exception {
		showAreas(parse(response));
	}

	private static List<Area> parse(String response) throws Exception {
		List<Area> list = new ArrayList<Area>();
		JSONArray array = new JSONObject(response.trim()).optJSONArray("selectMajor");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Area area = new Area();
				// Missing fields fall back to id -1 and an empty name instead of failing the whole
				// list. An entry that is not an object still throws, and the base class shows the
				// load-failure text for it.
				area.courseEduId = obj.optInt("courseEduID", -1);
				area.courseEduName = obj.optString("courseEduName", "");
				list.add(area);
			}
		}
		return list;
	}

	private void showAreas(List<Area> list) {
		areas.clear();
		areas.addAll(list);
		listView.setAdapter(new ArrayAdapter<Area>(getActivity(),
				android.R.layout.simple_list_item_1, areas));
		if (areas.isEmpty()) {
			showEmpty(R.string.shopping_area_empty);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
}
