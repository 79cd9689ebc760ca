/*
 * Loads the list of majors from the course API when its view is created and shows their names in a
 * list. Tapping a row passes that major's id and name to the listener. The ids and names lists run
 * in parallel: both are filled from the same reply, and a row's position indexes both. The request
 * is tagged so onDestroyView can cancel it if it is still pending, and the response handlers check
 * getActivity before touching the views.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 选课中心首页: 专业列表(courseapi + COURSE_MAJOR_INTERFACE, {"selectMajor":[{"courseEduID","courseEduName"}]}),
 * 点专业交给 OnMajorSelectedListener
 */
public class HomePageFragment extends Fragment {

	public interface OnMajorSelectedListener {
		void onMajorSelected(int majorId, String majorName);
	}

	/**
	 * Tag under which the request is queued and later cancelled.
	 */
	private static final String TAG = "HomePageFragment";
	private OnMajorSelectedListener listener;
	/**
	 * Kept index-aligned with names: both are cleared, and both are appended to in the same loop.
	 */
	private final List<Integer> ids = new ArrayList<Integer>();
	private final List<String> names = new ArrayList<String>();

	public void setOnMajorSelectedListener(OnMajorSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_list_fragment, container, false);
		final ListView listView = (ListView) view.findViewById(R.id.shopping_list);
		final TextView emptyView = (TextView) view.findViewById(R.id.shopping_empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Clicks that come before a listener is set are ignored.
				if (listener != null) {
					listener.onMajorSelected(ids.get(position), names.get(position));
				}
			}
		});
		Properties properties = ConfigManager.getInstance().getProperties();
		String url = properties.getProperty("courseapi") + properties.getProperty("COURSE_MAJOR_INTERFACE")
				+ "?seltype=1&platformSource=1";
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply can arrive after the fragment is detached, when getActivity returns null
				// and the ArrayAdapter could not be built.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONArray array = new JSONObject(response.trim()).getJSONArray("selectMajor");
					ids.clear();
					names.clear();
					for (int i = 0; i < array.length(); i++) {
						// A missing field or a non-numeric id lands in the catch, which shows the
						// load-failure text instead of the list.
						ids.add(array.getJSONObject(i).getInt("courseEduID"));
						names.add(array.getJSONObject(i).getString("courseEduName"));
					}
					listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
							names));
				} catch (Exception e) {
					emptyView.setText(R.string.shopping_load_fail);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					emptyView.setText(R.string.shopping_load_fail);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling by tag stops a pending request from calling back after the views are gone.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
	}
}
