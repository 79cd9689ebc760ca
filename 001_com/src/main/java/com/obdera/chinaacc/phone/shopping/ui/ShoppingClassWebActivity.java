/*
 * Shows a class-comparison web page for one major, inside the X5WebActivity shell. onSetView()
 * starts loadClassData(). If the network is up, it opens a progress dialog and sends a GET for the
 * recruit plan URL built from the "Major_Id" extra. Both listeners close the dialog first. On
 * success, the first URL in the parsed list is stored in classUrl and loaded over https; any other
 * outcome shows a message.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.shopping.course.ClassUrlParser;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.util.NoticeHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.web.X5WebActivity;

import java.util.List;
import java.util.Map;

/**
 * 班次对比页面
 */

public class ShoppingClassWebActivity extends X5WebActivity {

	/**
	 * Read from the "Major_Id" string extra only when the request is built.
	 */
	private String majorId;// 专业Id

	private ProgressDialog progressDialog;
	/**
	 * Stays null until a successful response supplies one, so webUrl() returns null before that.
	 */
	private String classUrl;

	@Override
	protected void imageLongClick() {

	}

	@Override
	protected void onSetView() {
		loadClassData();
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	@Override
	protected String webUrl() {
		return classUrl;
	}

	private void hideLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Any dialog already showing is cancelled first, so at most one progress dialog is open at a
	 * time.
	 */
	private void showLoading(final String msg) {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = DialogUtil.createProgressDialog(this, msg);
		progressDialog.show();
	}

	private void loadClassData() {
		// Without network, only a toast is shown: no dialog opens and no request is sent.
		if (NetUtil
				.isNetworkAvailable(getApplicationContext())) {
			showLoading("正在加载,请稍后...");
			requestClassUrl();

		} else {
			Toast.makeText(getApplicationContext(), "请检查网络是否连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void requestClassUrl() {

		majorId = getIntent().getStringExtra("Major_Id");
		String url = ShoppingApi.getRecruitPlanUrl(majorId, this);
		Log.v("shop", "班次对比url=" + url);
		StringRequest request = new StringRequest(
				Request.Method.GET, url, responseListener, errorListener);

		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	Response.Listener<String> responseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			hideLoading();
			Map<String, Object> map = ClassUrlParser.parseClassUrls(response);
			// A response counts as a success only when the parsed "code" is the text "1".
			String code = (String) map.get("code");
			if (code != null && "1".equals(code)) {// 请求成功
				// 获取url列表，取第一个地址作为网络地址
				List<String> paths = (List<String>) map.get("urls");
				if (paths != null && paths.size() > 0) {
					// Only the first URL of the list is kept. The page loads the form returned by
					// replaceHttp2Https.
					classUrl = paths.get(0);
					webView.loadUrl(replaceHttp2Https(classUrl));
				} else {
					NoticeHelper.showMessage(
							getApplicationContext(), "暂无班次对比!");
				}
			} else {// 结果错误
				if (map != null && map.get("msg") != null) {
					NoticeHelper.showMessage(
							getApplicationContext(), "数据获取失败!");

				} else {
					NoticeHelper.showMessage(
							getApplicationContext(), "数据获取失败!");
				}
			}
		}
	};
	/**
	 * A failed request closes the dialog and shows a failure message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			hideLoading();
			NoticeHelper.showMessage(
					getApplicationContext(), "数据获取失败!");
		}
	};

	@Override
	protected String setTitle() {
		return "班次对比";
	}

	/**
	 * Back finishes the screen directly instead of calling super.onBackPressed().
	 */
	@Override
	public void onBackPressed() {

		finish();
	}

}
