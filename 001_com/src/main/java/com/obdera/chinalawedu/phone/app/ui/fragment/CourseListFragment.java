/*
 * Lists the current course's courseware on the course page: free trial items in free mode, bought
 * items otherwise. onCreateView first fills the list from CwareRepository's stored copy, then
 * requests a fresh list. A parsed reply is saved back to the repository, replaces the adapter and
 * triggers the callback set by setCallback. A click opens VideoActivity with the clicked item.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.CwareActivity;
import com.obdera.chinalawedu.phone.course.adapter.CwareAdapter;
import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.chinalawedu.phone.course.ui.CwareLoadAdapter;
import com.obdera.chinalawedu.phone.course.ui.VideoActivity;
import com.obdera.chinalawedu.phone.course.ui.dao.CwareRepository;
import com.obdera.chinalawedu.phone.user.data.type.CwareType;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONException;

import java.util.List;

/**
 * 课程页的“课程”页：当前课程的课件（已购课程为已购课件，否则为试听课件），先显示缓存，
 * 再从服务器取；取到后通知课程页。点一个课件打开它的章节和视频。
 */
public class CourseListFragment extends Fragment {

	private static final String REQUEST_TAG = "CourseListFragment";

	private CwareActivity.Callback callback;
	private ListView listView;

	public void setCallback(CwareActivity.Callback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				intent.putExtra("cware_extra", (CwareItem) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		// Read once per view, so the cache, the request type and the save all use the same mode.
		final boolean free = AppConfig.isFreeMode();
		final CwareRepository repository = new CwareRepository(getActivity());
		// Cached items show at once, before the network reply; an empty String array is passed for
		// the bought list.
		listView.setAdapter(new CwareAdapter(free ? repository.getFreeCwares() : repository.getCwares(new String[0])));
		StringRequest request = new StringRequest(CwareLoadAdapter.buildUrl(free ? CwareType.Free_Cware : CwareType.Cware),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							List<CwareItem> cwares = CwareLoadAdapter.parse(response);
							// Saved before display, so the next view creation starts from this
							// list.
							repository.save(free, cwares);
							listView.setAdapter(new CwareAdapter(cwares));
							// setCallback is the only place callback is set, so it must be called
							// before a reply arrives.
							callback.call();
						} catch (JSONException e) {
							// Parse failures and network errors show the same message and leave
							// the cached list in place.
							ToastUtil.showMessage(getActivity(), R.string.course_subject_fault);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(getActivity(), R.string.course_subject_fault);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
		return listView;
	}

	@Override
	public void onDestroyView() {
		// Cancelling drops a reply that would otherwise touch the list and callback of a destroyed
		// view.
		BaseApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
		super.onDestroyView();
	}
}
