/*
 * Base for the shopping list fragments. It inflates the shared layout, shows the progress and
 * empty views, and runs a Volley GET whose body goes to the subclass's onLoaded. A subclass calls
 * inflateList in onCreateView, then startLoading, and calls load only if startLoading returns
 * true. Each request is tagged with the simple class name, so onDestroyView can cancel whatever is
 * still pending.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;

/**
 * 选课列表页(shopping_list_fragment)共用的部分: 空白提示、进度和加载请求。请求的 tag 是类名。
 */
abstract class ShoppingListFragment extends Fragment {

	/**
	 * All instances of the same subclass share this tag, so cancelling by it reaches every pending
	 * request of that fragment type.
	 */
	protected final String tag = getClass().getSimpleName();
	protected TextView emptyView;
	protected View progress;

	/**
	 * 加载布局,显示并返回 id 为 listId 的列表
	 */
	protected View inflateList(LayoutInflater inflater, ViewGroup container, int listId) {
		View view = inflater.inflate(R.layout.shopping_list_fragment, container, false);
		emptyView = (TextView) view.findViewById(R.id.shopping_empty);
		progress = view.findViewById(R.id.shopping_progress);
		// Each subclass names the list it uses from the shared layout, and only that one is made
		// visible here.
		view.findViewById(listId).setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * 没有网络时提示并返回 false,否则显示进度
	 */
	protected boolean startLoading() {
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			NetWarnHelper.show(getActivity(), NetWarnHelper.ToastType.NET_WARN);
			showEmpty(R.string.shopping_net_warn);
			return false;
		}
		progress.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * GET url,回复交给 onLoaded;出错或解析失败时提示加载失败
	 */
	protected void load(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply can arrive after the fragment has been detached; getActivity is then
				// null, and the views must not be touched.
				if (getActivity() == null) {
					return;
				}
				progress.setVisibility(View.GONE);
				// Any exception thrown by the subclass while parsing, such as one from malformed
				// JSON, becomes the load-failure message instead of escaping the callback.
				try {
					onLoaded(response);
				} catch (Exception e) {
					showEmpty(R.string.shopping_load_fail);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				progress.setVisibility(View.GONE);
				showEmpty(R.string.shopping_load_fail);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, tag);
	}

	protected abstract void onLoaded(String response) throws Exception;

	protected void showEmpty(int textRes) {
		emptyView.setText(textRes);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}
}
