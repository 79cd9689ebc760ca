/*
 * Lists majors loaded from the server and reports the tapped one to a listener set by the host.
 * loadMajors cancels any earlier request and sends a Volley string request. On a non-empty reply,
 * parseMajors rebuilds the majors field as CourseTag items, whose count holds the major's
 * courseEduID and whose label holds its name, and the adapter gets that list. Taps read back from
 * majors, not from the adapter, so both must stay in the same order. Pull-down reruns loadMajors,
 * and onDestroy cancels the pending request.
 */
package com.obdera.chinaacc.phone.shopping.ui;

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
import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.shopping.adapter.MajorsAdapter;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.chinaacc.phone.shopping.model.CourseTag;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorsListFragment extends BaseFragment {

    private XListView listView;
    private StringRequest request;
    private XListView.IXListViewListener refreshListener = new MajorsRefreshListener();
    private MajorsAdapter adapter;
    private TextView emptyText;
    private MajorSelectListener selectListener;
    /**
     * Replaced only by a successful parse; it stays null until then and keeps its old contents
     * when a reply has no usable majors.
     */
    private List<CourseTag> majors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopping_fragment_majorslist_layout, null);
        listView = (XListView) view.findViewById(android.R.id.list);
        emptyText = (TextView) view.findViewById(R.id.tv_majors_name);
        initListView();
        adapter = new MajorsAdapter(getActivity());
        listView.setAdapter(adapter);
        showLoadingView();
        loadMajors();
        return view;
    }

    private void initListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(refreshListener, 0);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //listView会把头部计算在position内，所以此处实际需要-1
                String subjectName = majors.get(position - 1).getLabel();
                // For a reply entry {"courseEduID":12,"courseEduName":"Audit"} the tap reports
                // onMajorSelected(12, "Audit"), since the id was stored in the tag's count.
                int id2 = majors.get(position - 1).getCount();
                // With no listener set, the tap does nothing.
                if (selectListener != null) {
                    selectListener.onMajorSelected(id2, subjectName);
                }
            }
        });
    }

    private void loadMajors() {
        // The earlier request is cancelled so that only the latest reply updates majors and the
        // adapter.
        if (request != null) {
            request.cancel();
        }
        listView.startRefresh();
        request = null;
        String url = ShoppingApi.getMajorListUrl(getContext());
        request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // When parsing yields nothing usable, majors is left as it was, so setItems
                    // gets the previous list, or null before any successful load.
                    parseMajors(result);
                    adapter.setItems(majors);
                } else {
                    NoticeHelper.showToast(getActivity().getApplicationContext(), "数据获取失败");

                }
                hideLoadingView();
                if (listView != null) {
                    listView.stopRefresh();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike an empty reply, a network error shows no toast; it only ends the loading
                // and refresh indicators.
                hideLoadingView();
                if (listView != null) {
                    listView.stopRefresh();
                }
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);

    }

    private class MajorsRefreshListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            loadMajors();
        }

        @Override
        public void onLoadMore() {

        }

    }

    /**
     * Needs code 1 and a non-empty coursesMsg array; a missing code counts as 0, so the whole
     * reply is ignored. Entries without a courseEduID or with an empty name are skipped, while the
     * first entry that isn't an object ends the loop, keeping the tags read before it.
     */
    private void parseMajors(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code", 0);
                JSONArray majorJson = json.optJSONArray("coursesMsg");
                if (majorJson!=null){
                    int size = majorJson.length();
                    if (code == 1 && size > 0) {
                        // A fresh list each time, so a refresh replaces the majors instead of
                        // adding to them.
                        majors = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject temp = majorJson.optJSONObject(i);
                            if (temp == null) {
                                break;
                            }
                            int id = temp.optInt("courseEduID", -1);
                            String name = temp.optString("courseEduName", "");
                            if (id == -1 || TextUtils.isEmpty(name)) {
                                continue;
                            }

                            CourseTag tag = new CourseTag();
                            tag.setCount(id);
                            tag.setLabel(name);

                            majors.add(tag);
                        }
                    }
                }

            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, since the opt calls return
                // defaults; majors is then unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * majorID carries the entry's courseEduID and majorName its courseEduName.
     */
    public interface MajorSelectListener {
        void onMajorSelected(int majorID, String majorName);
    }

    public void setSelectListener(MajorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending load so its callbacks don't run after the fragment is gone.
        if (request != null) {
            request.cancel();
        }
        request = null;
    }
}
